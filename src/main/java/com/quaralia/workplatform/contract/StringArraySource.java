/*
 * Supplies an array of strings through a single getter.
 */
package com.quaralia.workplatform.contract;

public interface StringArraySource {

    String[] getItems();
}
