package com.quaralia.workplatform.main;

import com.quaralia.workplatform.contract.StringArraySource;

/**
 * Nothing in this class assigns items, so getItems returns null.
 */
public class StringArrayHolder implements StringArraySource {

    private String[] items;

    @Override
    public String[] getItems() {
        return items;
    }
}
