/*
 * Receives the position of the row picked in a DropDownMenu.
 */
package com.quaralia.core.ui.widget.popup;

public interface ItemSelectListener {
    void onItemSelected(int index);
}
