package com.quaralia.contact.chooseperson;

/**
 * Receives changes from the chooser; buttonEnabled says whether the confirm action may be used.
 */
public interface SelectionListener {

    void onSelectionChanged(boolean buttonEnabled);

    void onListUpdated();
}
