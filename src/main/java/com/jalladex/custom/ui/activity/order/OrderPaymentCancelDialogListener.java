/*
 * Listener for the cancel-payment confirmation. The positive button shows progress and asks for
 * the order to be cancelled, with this object as the reply callback. Any reply, success or
 * failure, dismisses progress and returns to seat selection. The other buttons do nothing.
 */
package com.jalladex.custom.ui.activity.order;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;

import com.jalladex.custom.ui.DialogHelper;

class OrderPaymentCancelDialogListener implements DialogHelper.ButtonCallback, SignedRequest.ResponseCallback {

	final OrderPaymentActivity activity;

	OrderPaymentCancelDialogListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onPositive(int n) {
		// 取消订单释放座位，然后返回选座
		activity.showDefaultProgress();
		ApiRequests.cancelOrder(activity.order.order_num, activity.order.id, "1", this);
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		activity.returnToSeatSelection();
	}

	@Override
	public void onNegative(int n) {

	}

	@Override
	public void onNeutral(int n) {

	}

}
