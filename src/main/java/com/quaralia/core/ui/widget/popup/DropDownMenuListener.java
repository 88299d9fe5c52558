/*
 * Callbacks for a DropDownMenu becoming visible and being dismissed.
 */
package com.quaralia.core.ui.widget.popup;

/**
 * DropDownMenu Listener
 */
public interface DropDownMenuListener {
    void onShow(DropDownMenu dropDownMenu);

    void onDismiss(DropDownMenu dropDownMenu);
}
