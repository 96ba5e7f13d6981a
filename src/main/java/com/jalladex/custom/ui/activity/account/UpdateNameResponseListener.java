/*
 * Handles the reply to a nickname update: on success the name typed in the activity is written
 * into the shared user data, saved to session prefs and announced with a USER_DATA_CHANGE
 * broadcast before the screen closes.
 */
package com.jalladex.custom.ui.activity.account;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;

class UpdateNameResponseListener implements SignedRequest.ResponseCallback {
	final UpdateNameActivity activity;

	UpdateNameResponseListener(UpdateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String apiUrl, HttpResult result) {
		// Progress is dismissed before branching, so it closes on failure as well as on success.
		activity.dismissProgress();
		if (result.isSuccess()) {
			ToastUtils.show(activity, ResourceIds.StringIds.update_success);
			UserData userData = AppContext.getInstance().appInfo.userData;
			userData.nickname = activity.mName;
			AppContext.getInstance().sessionPrefs.setUserData(userData);
			activity.sendLocalBroadcast("USER_DATA_CHANGE", 0, null);
			this.activity.finish();
		} else {
			activity.handleLoadResult(BaseActivity.MODE_TOAST, apiUrl, result);
		}
	}
}
