package com.quaralia.contact.presenter;


/**
 * The contact list presenter as the contact tab holds it; it declares no methods.
 */
public interface IContactListPresenter {
}
