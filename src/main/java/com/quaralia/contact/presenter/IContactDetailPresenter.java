/*
 * Contract for a contact detail presenter with a single refresh operation.
 */
package com.quaralia.contact.presenter;


public interface IContactDetailPresenter {
    void refresh();
}
