/*
 * A plain name and value pair with public, mutable fields.
 */
package com.quaralia.core.bean;

/**
 * 参数（名称和值）
 */

public class ParamBean {
    public String name;
    public String value;

    public ParamBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
