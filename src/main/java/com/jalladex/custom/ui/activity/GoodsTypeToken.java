/*
 * Subclass of Gson TypeToken that captures List<OrderGoods> so Gson can read an order's goods
 * array.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.OrderGoods;

import java.util.List;

class GoodsTypeToken extends com.google.gson.reflect.TypeToken<List<OrderGoods>> {
	final GoodsActivity outer;

	GoodsTypeToken(GoodsActivity outer) {
		super();
		this.outer = outer;
	}
}
