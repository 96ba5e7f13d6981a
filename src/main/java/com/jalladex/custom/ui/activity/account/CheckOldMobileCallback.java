package com.jalladex.custom.ui.activity.account;

import app.config.AppConfig;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;
import com.jalladex.custom.ui.BaseActivity;

/**
 * Handles both sending the code and verifying the old number.
 */
class CheckOldMobileCallback implements SignedRequest.ResponseCallback {
	final CheckOldMobileActivity activity;

	CheckOldMobileCallback(CheckOldMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult r) {
		activity.dismissProgress();
		if (r.isSuccess()) {
			// Dispatches on the request URL. Successes for other URLs do nothing.
			if (url.equals(AppConfig.ApiUrls.USER_SEND_MESSAGE)) {
				ToastUtils.show(activity, ResourceIds.StringIds.code_send);
			} else if (url.equals(AppConfig.ApiUrls.USER_SET_PHONE)) {
				// 原手机号验证通过; 绑定完成时 BIND_NEW_MOBILE 关闭本页
				IntentNavigator.openBindNewMobile(activity);
			}
		} else {
			// All failures go to the base toast handling.
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
		}
	}
}
