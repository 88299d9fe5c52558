/*
 * Gives the settings presenter the pin switch, the do-not-disturb switch and the clear row of the
 * settings screen.
 */
package com.quaralia.message.view;

import android.widget.RelativeLayout;

import com.suke.widget.SwitchButton;

public interface MessageSetView<T> {

    SwitchButton getTopSwitch();

    SwitchButton getNoDisturbSwitch();

    RelativeLayout getClearLayout();
}
