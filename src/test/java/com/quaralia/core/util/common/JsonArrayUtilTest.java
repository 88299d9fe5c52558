package com.quaralia.core.util.common;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

public class JsonArrayUtilTest {

    public static class Corner {
        public String type;
        public String count;
    }

    private static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void errorMessageIsTheStatusTextOfTheEnvelope() {
        JsonObject json = parse("{\"status\":{\"code\":0,\"text\":\"用户名或密码错误\"},\"custom\":\"\"}");
        assertEquals("用户名或密码错误", JsonArrayUtil.getErrorMessage(json));
    }

    @Test
    public void errorMessageIsEmptyWithoutStatusText() {
        assertEquals("", JsonArrayUtil.getErrorMessage(parse("{\"status\":{\"code\":0},\"custom\":{}}")));
        assertEquals("", JsonArrayUtil.getErrorMessage(parse("{\"error\":\"invalid_grant\"}")));
    }

    @Test
    public void toListGivesOneBeanPerItemInOrder() {
        JsonObject json = parse("{\"status\":{\"code\":1,\"text\":\"\"},\"custom\":{\"cornerlist\":"
                + "[{\"type\":\"todo\",\"count\":\"3\"},{\"type\":\"mail\",\"count\":\"0\"}]}}");
        List<Corner> list = JsonArrayUtil.toList(
                json.getAsJsonObject("custom").getAsJsonArray("cornerlist"), Corner.class);
        assertEquals(2, list.size());
        assertEquals("todo", list.get(0).type);
        assertEquals("3", list.get(0).count);
        assertEquals("mail", list.get(1).type);
    }
}
