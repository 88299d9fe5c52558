/*
 * Builds and returns unexecuted Retrofit calls to the message service. Each public method reads
 * the base URL and channel id from the session's message configuration, creates a MessageApi proxy
 * through HttpAuthHelper, packs its arguments into a JSON object and passes that object's text to
 * the matching MessageApi method as the single "params" field. Nothing is sent until the caller
 * executes or enqueues the returned Call. Every public method returns null when no proxy could be
 * created, so callers must check for null first.
 */
package com.quaralia.message.api;

import okhttp3.ResponseBody;

import com.quaralia.baseapp.pluginapi.message.MessageConfigBean;
import com.quaralia.core.net.HttpAuthHelper;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class MessageApiClient {


    /**
     * Relative endpoint paths resolve under a base URL only when it ends in a slash, so one is
     * appended: "api/v1" becomes "api/v1/", and an empty configured URL becomes just "/".
     */
    private static String getRestUrl(){
        String url = getMessageConfig().messageresturl;
        if(!url.endsWith("/")){
            url = url + "/";
        }
        return url;
    }
    /**
     * The configuration is read afresh on every call, so the URL and channel id follow whatever
     * the message handle holds at that moment. When there is no handle, or the handle has no
     * configuration, a bean with every field set to "" is returned, so this method never returns
     * null.
     */
    private static MessageConfigBean getMessageConfig(){
        MessageConfigBean messageConfigBean = AppSession.getInstance().getMessageHandle() != null
                ? AppSession.getInstance().getMessageHandle().getMessageConfig()
                : null;

        if (messageConfigBean == null){
            messageConfigBean = new MessageConfigBean();
            messageConfigBean.channelid="";
            messageConfigBean.messageresturl="";
            messageConfigBean.mqttserveruri="";
            messageConfigBean.password="";
            messageConfigBean.username="";
        }

        return messageConfigBean;
    }

    /**
     * 查询各类别的最新消息
     * @return APICall
     */
    public static Call<ResponseBody> queryFirstMessageEachType() {
        // A new proxy is created on every call. Only queryFirstMessageEachType,
        // listMessagesByType, setEnable and getEnable add channelid to their JSON.
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("channelid", getMessageConfig().channelid);
        //获取call对象,并返回
        return messageApi.listFirstMessageEachType(object.toString());
    }

    /**
     * 查询某类别下的所有消息
     * @return APICall
     */
    public static Call<ResponseBody> listMessagesByType(String typeid , int currentpageindex, int pagesize) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeid);
        // Paging values go out as JSON numbers, for example
        // {"typeid":"t1","currentpageindex":1,"pagesize":20,"channelid":""}.
        object.addProperty("currentpageindex", currentpageindex);
        object.addProperty("pagesize", pagesize);
        object.addProperty("channelid", getMessageConfig().channelid);
        //获取call对象,并返回
        return messageApi.listMessageByType(object.toString());
    }

    /**
     * 置顶
     * @return APICall
     */
    public static Call<ResponseBody> setTop(String typeId, int isTop) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        // istop is sent as a string, so 1 becomes "1". In contrast, setMessageRead sends status as
        // a number.
        object.addProperty("istop", "" + isTop);
        //获取call对象,并返回
        return messageApi.setIsTop(object.toString());
    }

    /**
     * 设置已读
     * @return APICall
     */
    public static Call<ResponseBody> setMessageRead(String messageGuid) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("messageguid", messageGuid);
        // status is always the number 1 here, and no other value is sent.
        object.addProperty("status", 1);
        //获取call对象,并返回
        return messageApi.setStatus(object.toString());
    }

    /**
     * 删除
     * @return APICall
     */
    public static Call<ResponseBody> deleteMessages(String[] messageGuid) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonArray array = new JsonArray();
        // A null array throws NullPointerException in this loop. An empty array sends
        // "messageguids":[], and two ids give {"messageguids":["a","b"],"status":1}.
        for (String s : messageGuid) {
            array.add(s);
        }
        JsonObject object = new JsonObject();
        object.add("messageguids", array);
        object.addProperty("status", 1);
        //获取call对象,并返回
        return messageApi.delMessage(object.toString());
    }

    /**
     * 设置是否免打扰
     * @return APICall
     */
    public static Call<ResponseBody> setEnable(String typeId, int checked) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        // Like istop, isenable is sent as a string, so checked 0 goes out as "0".
        object.addProperty("isenable", "" + checked);
        object.addProperty("channelid", getMessageConfig().channelid);

        //获取call对象,并返回
        return messageApi.setIsEnable(object.toString());
    }

    /**
     * 获取是否免打扰
     * @return APICall
     */
    public static Call<ResponseBody> getEnable(String typeId) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        object.addProperty("channelid", getMessageConfig().channelid);

        //获取call对象,并返回
        return messageApi.getIsEnable(object.toString());
    }

    /**
     * 删除该类别下的所有消息
     * @return APICall
     */
    public static Call<ResponseBody> deleteMessagesByType(String typeId) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);

        //获取call对象,并返回
        return messageApi.delMessageByType(object.toString());
    }

    /**
     * 获取某条消息状态
     * @return APICall
     */
    public static Call<ResponseBody> getStatusOfMessage(String messageGuid) {
        MessageApi messageApi = HttpAuthHelper.create(getRestUrl(), MessageApi.class);
        if (messageApi == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("messageguid", messageGuid);

        //获取call对象,并返回
        return messageApi.getStatus(object.toString());
    }


}
