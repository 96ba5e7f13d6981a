package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import java.util.List;

class GoodsResponseHandler implements SignedRequest.ResponseCallback {

	final GoodsActivity activity;

	GoodsResponseHandler(GoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(activity.listView);
			String goods_data = JsonUtil.getJsonField(result.data, "goods_data");
			List newList = JsonUtil.fromJsonType(goods_data, new GoodsListTypeToken(this).getType());
			
			activity.adapter.setGoods(newList);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.handleLoadResult(2, url, result);
		}
	}
}
