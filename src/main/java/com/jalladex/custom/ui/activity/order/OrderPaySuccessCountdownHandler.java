/*
 * Redraws OrderPaySuccessActivity's refresh label on each what=1 tick from the refresh thread.
 * While lastRefreshTime lies more than a second in the future, it shows the whole seconds left.
 * After that it restores the plain label and main-button styling, then clears refreshPending to
 * stop further ticks.
 */
package com.jalladex.custom.ui.activity.order;

import android.os.Handler;
import android.os.Message;

import app.res.ResourceIds;

import com.jalladex.custom.color.ThemeColors;

class OrderPaySuccessCountdownHandler extends Handler {

	final OrderPaySuccessActivity activity;

	OrderPaySuccessCountdownHandler(OrderPaySuccessActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			long ts = activity.lastRefreshTime - System.currentTimeMillis();
			// A second or less left, including a time already past (a negative value), counts as
			// finished.
			if (ts <= 999) {
				activity.refreshText.setText(activity.getString(ResourceIds.StringIds.common_order_refresh));
				ThemeColors.applyMainButton(activity.refreshText);
				activity.refreshPending = false;
			} else {
				// Integer division truncates. For example, 4,500 ms left shows as "(4)".
				long sts = ts / 1000;
				String beginTs = activity.getString(ResourceIds.StringIds.common_order_refresh) + "(" + sts + ")";
				activity.refreshText.setText(beginTs);
				activity.refreshText.setTextColor(ThemeColors.getColor(14));
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
