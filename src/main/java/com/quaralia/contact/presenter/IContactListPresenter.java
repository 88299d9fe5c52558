/*
 * Contract for a contact list presenter that declares no methods.
 */
package com.quaralia.contact.presenter;


public interface IContactListPresenter {
}
