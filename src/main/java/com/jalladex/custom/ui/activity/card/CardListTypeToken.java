/*
 * Gson type token that captures List<MemberCard> at runtime for list parsing, and holds a
 * CardHttpListener reference.
 */
package com.jalladex.custom.ui.activity.card;

import com.google.gson.reflect.TypeToken;

import com.jalladex.custom.net.entity.MemberCard;

import java.util.List;

class CardListTypeToken extends TypeToken<List<MemberCard>> {

	final CardHttpListener outer;

	CardListTypeToken(CardHttpListener cardhttplistener) {
		outer = cardhttplistener;
	}
}
