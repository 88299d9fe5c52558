package com.quaralia.contact.presenter;


/**
 * Callbacks for a contact picking flow: select, cancel, refresh and confirm.
 */
public interface ContactActionListener {
    void onSelect(String value);

    void onCancel();

    void onRefresh();

    void onConfirm();
}
