package com.quaralia.core.util.common;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * The text between the first start and the next end after it, e.g. "com.x.Foo" from
     * "java.util.List<com.x.Foo>" with "<" and ">"; null when either is missing.
     */
    public static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        // The search for end starts after start, so an end that appears earlier is skipped. When
        // the two touch, the result is "".
        int to = text.indexOf(end, from);
        if (to < 0) {
            return null;
        }
        return text.substring(from, to);
    }
}
