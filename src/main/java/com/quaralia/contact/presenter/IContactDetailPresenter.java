package com.quaralia.contact.presenter;


/**
 * What the contact detail page asks of its presenter: reloading its data.
 */
public interface IContactDetailPresenter {
    void refresh();
}
