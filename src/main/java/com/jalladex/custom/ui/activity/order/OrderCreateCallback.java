/*
 * Handles the reply to an order-creation request made from OrderConfirmActivity. The progress
 * indicator is dismissed first in every case. On success the payload is parsed into an OrderCreate
 * kept on the activity, and then updateOrderFromCreate is called. On failure the error code picks
 * the reaction.
 */
package com.jalladex.custom.ui.activity.order;

import android.text.TextUtils;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.OrderCreate;

class OrderCreateCallback implements SignedRequest.ResponseCallback {

	final OrderConfirmActivity activity;

	OrderCreateCallback(OrderConfirmActivity a) {
		activity = a;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(null);
			final String json = result.data;
			// orderCreate must be assigned before updateOrderFromCreate is called.
			activity.orderCreate = JsonUtil.fromJson(json, OrderCreate.class);
			activity.updateOrderFromCreate();
		} else {
			// An invalid promotion sends PROMO_CHANGED to local listeners and shows the message in
			// a dialog instead of a toast.
			if (result.errCode == HttpResult.RESULT_PROMOTION_INVALID) {
				activity.sendLocalBroadcast("PROMO_CHANGED", 0, null);
				activity.showErrorDialog(result.msg);
				return;
			} else if (result.errCode == HttpResult.RESULT_SESSION_EXPIRED) {
				// The expired-session dialog appears only while a session id is still stored. With
				// none stored, the error ends here silently, with no toast.
				if (!TextUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId())) {
					activity.showSessionExpiredDialog();
				}
				return;
			}
			// Every other error code falls through to a plain toast of the server message.
			ToastUtils.show(activity.getApplicationContext(), result.msg);
		}
	}

}
