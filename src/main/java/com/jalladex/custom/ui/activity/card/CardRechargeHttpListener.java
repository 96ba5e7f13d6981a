/*
 * Handles the reply to a recharge order. On success it stores the amount and order id on the
 * activity's memberCard. It then uses order_status to pick the success screen, a warning toast, or
 * online payment through payHelper with the pay type chosen in payTypeView. Failures go to the
 * activity's toast-mode error handling.
 */
package com.jalladex.custom.ui.activity.card;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.ui.BaseActivity;

/** 充值下单 (deposit/card) 的回调: 已完成则看结果, 否则交给在线支付 */
class CardRechargeHttpListener implements SignedRequest.ResponseCallback {

	final CardRechargeActivity activity;

	CardRechargeHttpListener(CardRechargeActivity a) {
		activity = a;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		// Progress is dismissed before any branch, so it closes on both success and failure.
		activity.dismissProgress();
		if (result.isSuccess()) {
			String orderStatus = JsonUtil.getJsonField(result.data, "order_status");
			// Amount and order id are stored before branching, so both the success screen and
			// payHelper see them. For example, a rechargeAmount of "50" becomes 50.0.
			activity.memberCard.rechargeMoney = StringUtils.toFloat(activity.rechargeAmount);
			activity.memberCard.rechargeOrderId = JsonUtil.getJsonField(result.data, "order_id");
			// "1" means the order is already complete and "2" shows the server's warning. Any
			// other status moves on to online payment.
			if ("1".equals(orderStatus)) {
				IntentNavigator.openCardRechargeSuccess(activity, activity.memberCard);
			} else if ("2".equals(orderStatus)) {
				ToastUtils.show(activity, JsonUtil.getJsonField(result.data, "warning"));
			} else {
				String payType = activity.payTypeView.getPayType();
				String unionPay = JsonUtil.getJsonField(result.data, "unionPay");
				String alipay = JsonUtil.getJsonField(result.data, "alipay");
				// An alipay field of "[]" counts as no order. If the chosen pay type has no
				// matching data, nothing is paid and no message is shown.
				if ("alipay".equals(payType) && StringUtils.isNotEmpty(alipay) && !alipay.equals("[]")) {
					activity.alipayOrder = JsonUtil.fromJson(alipay, AlipayOrder.class);
					activity.payHelper.pay("", activity.memberCard.rechargeOrderId, "alipay", JsonUtil.toJson(activity.alipayOrder), activity.rechargeAmount);
				} else if ("unionPay".equals(payType) && StringUtils.isNotEmpty(unionPay)) {
					activity.payHelper.pay("", activity.memberCard.rechargeOrderId, "unionPay", unionPay, activity.rechargeAmount);
				}
			}
		} else {
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, result);
		}
	}
}
