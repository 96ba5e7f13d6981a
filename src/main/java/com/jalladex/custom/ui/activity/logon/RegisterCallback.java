/*
 * Handles registration and SMS-code replies for RegisterActivity, always dismissing progress
 * first. A successful registration broadcasts REGISTER_FINISHED with the session id and mobile,
 * then closes the screen. A successful SMS send starts the 60-second resend countdown, and any
 * failure is toasted by the activity.
 */
package com.jalladex.custom.ui.activity.logon;

import app.config.AppConfig;

import android.os.Bundle;

import app.net.HttpResult;
import app.util.JsonUtil;
import app.net.SignedRequest.ResponseCallback;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import com.jalladex.custom.ui.BaseActivity;

class RegisterCallback implements ResponseCallback {
	final RegisterActivity activity;

	RegisterCallback(RegisterActivity registerActivity){
		activity = registerActivity;
	}
	
	@Override
	public void onResponse(String url, HttpResult r) {
		activity.dismissProgress();
		if (r.isSuccess()) {
			
			if(url.equals(AppConfig.ApiUrls.USER_REG)){
				String sessionId = JsonUtil.getJsonField(r.data, "session_id");
				Bundle extras = new Bundle();
				extras.putString("SESSION_ID", sessionId);
				extras.putString("MOBILE", activity.mobile);
				// Receivers get SESSION_ID and MOBILE extras. MOBILE holds the number read at the
				// last button click.
				activity.sendLocalBroadcast("REGISTER_FINISHED", 0, extras);
				activity.finish();
			}else if(url.equals(AppConfig.ApiUrls.USER_SEND_MESSAGE)){
				activity.countdown = 60;
				activity.getCodeButton.setEnabled(false);
				// Using post instead of postDelayed runs the first tick at once, so the label
				// shows 59 immediately.
				activity.countdownHandler.post(activity.countdownTask);
				ToastUtils.show(activity.getBaseContext(), ResourceIds.StringIds.code_send);
			}
		} else {
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
		}
	}

}
