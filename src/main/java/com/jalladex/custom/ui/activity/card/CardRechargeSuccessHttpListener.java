/*
 * Handles the recharge status reply. On success it stores the parsed OrderResult and the balance
 * on the activity and refreshes its status views. When order_status is 1, it also copies the
 * balance onto memberCard and sends it in a local "CARD_BANLANCE" broadcast. Failures toast the
 * server message.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Bundle;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.net.entity.OrderResult;

/** 充值结果; 成功时通知会员卡详情更新余额 */
class CardRechargeSuccessHttpListener implements SignedRequest.ResponseCallback {

	final CardRechargeSuccessActivity activity;

	CardRechargeSuccessHttpListener(CardRechargeSuccessActivity a) {
		activity = a;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			// Hides any error page left over from an earlier failed load.
			activity.hideErrorPage(null);
			activity.orderResult = JsonUtil.fromJson(result.data, OrderResult.class);
			activity.balance = JsonUtil.getJsonField(result.data, "balance");
			activity.updateStatusViews();
			if (StringUtils.toInt(activity.orderResult.order_status) == 1) {
				activity.memberCard.balance = activity.balance;
				Bundle extras = new Bundle();
				extras.putSerializable("MCARD_BANLANCE", activity.memberCard);
				activity.sendLocalBroadcast("CARD_BANLANCE", 0, extras);
			}
		} else {
			ToastUtils.show(activity.getApplicationContext(), result.msg);
		}
	}
}
