/*
 * Holds a message type and its count, both as strings.
 */
package com.quaralia.core.bean;

/**
 * 首页msg数据量
 */

public class CornerBean {
    public String type;
    public String count;
}
