/*
 * Handles the change-password reply for ResetPasswordActivity. On success it stores the returned
 * session id, toasts and closes the screen. On failure the activity shows the error as a toast.
 */
package com.jalladex.custom.ui.activity.logon;

import app.config.AppConfig;

import app.net.HttpResult;
import app.net.SignedRequest.ResponseCallback;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseActivity;

class ResetPasswordCallback implements ResponseCallback {
	final ResetPasswordActivity activity;

	ResetPasswordCallback(ResetPasswordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onResponse(String url, HttpResult r) {
		activity.dismissProgress();
		if (r.isSuccess()) {
			// Other successful URLs only get the progress dismissal above.
			if (url.equals(AppConfig.ApiUrls.USER_CHANGE_PD)) {
				// The reply carries a session_id that replaces the one held in appInfo.
				String sessionId = JsonUtil.getJsonField(r.data, "session_id");
				AppContext.getInstance().appInfo
						.setSessionId(sessionId);
			
            	ToastUtils.show(activity, ResourceIds.StringIds.update_success);
            	activity.finish();
			}

		} else {
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
		}
	}

}
