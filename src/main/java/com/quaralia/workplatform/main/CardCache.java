/*
 * Restores the card list saved as JSON under the "card" key in KeyValueStore, parsing it once with
 * Gson when constructed.
 */
package com.quaralia.workplatform.main;

import android.text.TextUtils;

import com.quaralia.core.bean.CardBean;
import com.quaralia.core.storage.KeyValueStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CardCache{

	private List<CardBean> cards;

	public CardCache() {
		String jsonCard = KeyValueStore.get("card");
		// If the key is empty or the JSON fails to parse, cards stays null, so callers of getCards
		// must handle null.
		if (!TextUtils.isEmpty(jsonCard)) {
			try {
				Gson gson = new Gson();
				cards = gson.fromJson(jsonCard, new TypeToken<List<CardBean>>() {
				}.getType());
			} catch (Exception e) {
			}
		}

	}

	public List<CardBean> getCards() {
		return cards;
	}

}
