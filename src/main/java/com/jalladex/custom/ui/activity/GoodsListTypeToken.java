/*
 * Subclass of Gson TypeToken that captures List<Goods> so a JSON array can be read into goods
 * records.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.Goods;

import java.util.List;

class GoodsListTypeToken extends com.google.gson.reflect.TypeToken<List<Goods>> {
	final GoodsResponseHandler outer;

	GoodsListTypeToken(GoodsResponseHandler outer) {
		super();
		this.outer = outer;
	}
}
