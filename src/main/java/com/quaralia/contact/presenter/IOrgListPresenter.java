package com.quaralia.contact.presenter;


/**
 * What the organisation page asks of its list: search, cancel the search, go back and reload.
 */
public interface IOrgListPresenter {
    /**
     * This is only the contract. How an empty keyword is handled is up to implementations.
     */
    void search(String keyword);

    void cancelSearch();

    void goBack();

    void reload();
}
