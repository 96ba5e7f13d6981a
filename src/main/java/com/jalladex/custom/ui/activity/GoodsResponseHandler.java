/*
 * Loads the goods reply into the adapter. On success the error page is hidden in favour of
 * listView, goods_data is parsed with GoodsListTypeToken's type, and the adapter is refreshed; on
 * failure the error page is shown.
 */
package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import java.util.List;
import com.jalladex.custom.ui.BaseActivity;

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
			// No null or empty check follows, so whatever the parse returns goes straight to
			// setGoods.
			List newList = JsonUtil.fromJsonType(goods_data, new GoodsListTypeToken(this).getType());
			
			activity.adapter.setGoods(newList);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
		}
	}
}
