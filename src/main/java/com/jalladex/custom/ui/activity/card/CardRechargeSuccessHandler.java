/*
 * Runs on the main thread and redraws the refresh button for each what==1 message from the poll
 * thread. While cooling down it shows the seconds left until lastRefreshTime; once less than a
 * second remains it restores the button.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Handler;
import android.os.Message;

import app.res.ResourceIds;

import com.jalladex.custom.color.ThemeColors;

/** 刷新按钮的10秒冷却倒计时 */
class CardRechargeSuccessHandler extends Handler {

	final CardRechargeSuccessActivity activity;

	CardRechargeSuccessHandler(CardRechargeSuccessActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// lastRefreshTime is the moment the cooldown ends. For example, 4500 ms left shows
			// "(4)", while 800 ms left ends the cooldown. Ending it clears refreshing, which stops
			// the poll thread from posting.
			long ts = activity.lastRefreshTime - System.currentTimeMillis();
			if (ts <= 999) {
				activity.refreshButton.setText(activity.getString(ResourceIds.StringIds.common_order_refresh));
				ThemeColors.applyMainButton(activity.refreshButton);
				activity.refreshing = false;
			} else {
				activity.refreshButton.setText(activity.getString(ResourceIds.StringIds.common_order_refresh) + "(" + ts / 1000 + ")");
				activity.refreshButton.setTextColor(ThemeColors.getColor(14));
			}
		}
		super.handleMessage(msg);
	}
}
