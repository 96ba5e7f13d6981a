package com.jalladex.custom.ui.activity.card;

import json.GsonTypeToken;

import com.jalladex.custom.net.entity.MemberCard;

import java.util.List;

class CardListTypeToken extends GsonTypeToken<List<MemberCard>> {

	final CardHttpListener outer;

	CardListTypeToken(CardHttpListener cardhttplistener) {
		outer = cardhttplistener;
	}
}
