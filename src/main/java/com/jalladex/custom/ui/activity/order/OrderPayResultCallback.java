/*
 * Handles the payment-result reply for OrderPaySuccessActivity. Progress is dismissed either way.
 * On success the data is parsed into an OrderResult stored on the activity before
 * handleOrderResult runs. On failure only the server message is toasted.
 */
package com.jalladex.custom.ui.activity.order;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;

import com.jalladex.custom.net.entity.OrderResult;

class OrderPayResultCallback implements SignedRequest.ResponseCallback {

	final OrderPaySuccessActivity activity;

	OrderPayResultCallback(OrderPaySuccessActivity a) {
		activity = a;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(null);
			final String json = result.data;
			activity.orderResult = JsonUtil.fromJson(json, OrderResult.class);
			activity.handleOrderResult();
		} else {
			ToastUtils.show(activity.getApplicationContext(), result.msg);
		}
	}

}
