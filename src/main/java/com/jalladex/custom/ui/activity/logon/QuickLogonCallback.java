package com.jalladex.custom.ui.activity.logon;

import app.config.AppConfig;

import android.os.Bundle;

import app.net.HttpResult;
import app.net.SignedRequest.ResponseCallback;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;

class QuickLogonCallback implements ResponseCallback {
	final QuickLogonActivity activity;

	QuickLogonCallback(QuickLogonActivity quickLogonActivity) {
		activity = quickLogonActivity;
	}

	@Override
	public void onResponse(String url, HttpResult r) {
		activity.dismissProgress();
		if (r.isSuccess()) {
			if (url.equals(AppConfig.ApiUrls.USER_SEND_MESSAGE)) {
				ToastUtils.show(activity, ResourceIds.StringIds.code_send);
			} else if (url.equals(AppConfig.ApiUrls.USER_LOGIN)) {
				// 登录页 (LoginCallback) 用 session_id 取用户信息, 和注册完成一样
				Bundle extras = new Bundle();
				extras.putString("SESSION_ID", JsonUtil.getJsonField(r.data, "session_id"));
				extras.putString("MOBILE", activity.mobile);
				activity.sendBroadcast2("REGISTER_FINISHED", 0, extras);
				activity.finish();
			}
		} else {
			activity.handleLoadResult(1, url, r);
		}
	}
}
