/*
 * Handles server replies for the forgotten-password screen, hiding the progress indicator before
 * anything else. A successful password reply finishes the screen with the new password as its
 * result, and a successful SMS-code reply starts the resend countdown. Failures are shown as a
 * toast by the activity. It reads and writes package-visible fields of ForgetPasswordActivity, and
 * reads their values when the reply arrives.
 */
package com.jalladex.custom.ui.activity.logon;

import app.config.AppConfig;

import android.app.Activity;
import android.content.Intent;

import app.net.HttpResult;
import app.net.SignedRequest.ResponseCallback;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseActivity;

class ForgetPasswordCallback implements ResponseCallback {
	final ForgetPasswordActivity activity;

	ForgetPasswordCallback(ForgetPasswordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onResponse(String url, HttpResult r) {
		
		activity.dismissProgress();
		if (r.isSuccess()) {
			// Change-password and forget-password replies are treated the same way.
			if (url.equals(AppConfig.ApiUrls.USER_CHANGE_PD) || url.equals(AppConfig.ApiUrls.USER_FORGET_PD)) {
				ToastUtils.show(activity, ResourceIds.StringIds.update_success);
				
				Intent resultIntent = new Intent();
				// The caller that started this screen for a result receives activity.confirmPwd
				// under "NEW_PWD" along with RESULT_OK.
				resultIntent.putExtra("NEW_PWD", activity.confirmPwd);
				activity.setResult(Activity.RESULT_OK, resultIntent);
				AppContext.getInstance().sessionPrefs.setMobile(activity.mobile);
				activity.finish();
			} else if (url.equals(AppConfig.ApiUrls.USER_SEND_MESSAGE)) {
				// Disabling the button before posting the task stops a second code request until
				// the countdown ends.
				activity.countdown = 60;
				activity.getCodeText.setEnabled(false);
				activity.countdownHandler.post(activity.countdownTask);
				ToastUtils.show(activity.getBaseContext(), ResourceIds.StringIds.code_send);
			}
		} else {
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
		}
	}

}
