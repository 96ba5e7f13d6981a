/*
 * Handles the user info returned after binding a card. Progress is hidden first; on success the
 * user record is parsed, its nickname URL-decoded, then saved to preferences and memory and
 * announced with USER_DATA_CHANGE.
 */
package com.jalladex.custom.ui.activity.card;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;

/** 绑卡成功后取回的用户信息 (会员卡数), 保存后关闭 */
class BindCardSuccessListener implements SignedRequest.ResponseCallback {

	final BindMemberCardActivity activity;

	BindCardSuccessListener(BindMemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			UserData user = JsonUtil.fromJson(JsonUtil.getJsonField(result.data, "user_data"), UserData.class);
			// The nickname arrives URL-encoded and is decoded before it is stored.
			user.nickname = StringUtils.urlDecode(user.nickname);
			AppContext.getInstance().sessionPrefs.setUserData(user);
			AppContext.getInstance().appInfo.userData = user;
			activity.sendLocalBroadcast("USER_DATA_CHANGE", 0, null);
		}
		// The screen closes whether the request succeeded or failed.
		activity.finish();
	}
}
