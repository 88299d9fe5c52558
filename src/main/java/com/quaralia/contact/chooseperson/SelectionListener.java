package com.quaralia.contact.chooseperson;

/**
 * Receives the bottom bar's taps: select-all toggled to checked or not, and confirm.
 */
public interface SelectionListener {

    void onSelectAllChanged(boolean selectAll);

    void onConfirm();
}
