/*
 * Click listener for the error page that repeats the activity's pending action.
 */
package com.jalladex.custom.ui;

import android.view.View;

class ErrorRetryClickListener implements View.OnClickListener {
	final BaseActivity activity;
	final boolean canRetry;

	ErrorRetryClickListener(BaseActivity activity, boolean canRetry) {
		this.activity = activity;
		this.canRetry = canRetry;
	}

	@Override
	public void onClick(View v) {
		// 点击出错页面重新请求
		if (canRetry) {
			// When canRetry is false a tap does nothing; otherwise pendingAction is read at click
			// time, not at creation.
			activity.onRetryAction(activity.pendingAction);
		}
	}
}
