/*
 * Ticks the SMS code button once per second. Each run decrements the activity's countdown and,
 * while it is above zero, shows the seconds left and reposts itself. At zero it re-enables the
 * button with its normal text.
 */
package com.jalladex.custom.ui.activity.logon;

import app.res.ResourceIds;

/** 获取验证码后的60秒倒计时 */
class CountdownRunnable implements Runnable {
	final ForgetPasswordActivity activity;

	CountdownRunnable(ForgetPasswordActivity forgetPasswordActivity) {
		activity = forgetPasswordActivity;
	}

	@Override
	public void run() {
		// The decrement comes before the check, so a start of 60 first shows 59, and the run that
		// reaches 0 stops reposting.
		activity.countdown--;
		if (activity.countdown > 0) {
			String s = String.format(activity.getString(ResourceIds.StringIds.common_get_sms_code_again), activity.countdown);
			activity.getCodeText.setText(s);
			activity.countdownHandler.postDelayed(this, 1000);
		} else {
			activity.countdownHandler.removeCallbacks(this);
			activity.getCodeText.setEnabled(true);
			activity.getCodeText.setText(ResourceIds.StringIds.common_get_sms_code);
		}
	}
}
