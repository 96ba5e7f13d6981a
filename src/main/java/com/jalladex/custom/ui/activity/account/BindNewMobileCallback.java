package com.jalladex.custom.ui.activity.account;

import app.config.AppConfig;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;

class BindNewMobileCallback implements SignedRequest.ResponseCallback {
	final BindNewMobileActivity activity;

	BindNewMobileCallback(BindNewMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult r) {
		activity.dismissProgress();
		if (r.isSuccess()) {
			// One callback serves both requests, and the URL decides the branch. Successes for
			// other URLs do nothing.
			if (url.equals(AppConfig.ApiUrls.USER_SEND_MESSAGE)) {
				ToastUtils.show(activity, ResourceIds.StringIds.code_send);
			} else if (url.equals(AppConfig.ApiUrls.USER_SET_PHONE)) {
				ToastUtils.show(activity, ResourceIds.StringIds.bind_new_mobile_toast);
				UserData userData = AppContext.getInstance().appInfo.userData;
				// Requires userData to be loaded. The new number is saved both inside the user
				// data and as its own preference.
				userData.mobile = activity.mobile;
				AppContext.getInstance().sessionPrefs.setUserData(userData);
				AppContext.getInstance().sessionPrefs.setMobile(activity.mobile);
				// Lets UserAccountActivity refresh the number it shows.
				activity.sendLocalBroadcast("USER_DATA_CHANGE", 0, null);
				// 关闭验证原手机号和本页
				activity.sendLocalBroadcast("BIND_NEW_MOBILE", 0, null);
			}
		} else {
			// All failures go to the base toast handling.
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
		}
	}
}
