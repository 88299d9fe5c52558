package com.quaralia.core.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void betweenGivesTheBeanClassOfAListType() {
        // SimpleRequest finds the bean class of a List<Bean> callback this way.
        assertEquals("com.quaralia.core.bean.UserBean",
                StringUtil.between("java.util.List<com.quaralia.core.bean.UserBean>", "<", ">"));
        assertNull(StringUtil.between("java.util.List", "<", ">"));
    }
}
