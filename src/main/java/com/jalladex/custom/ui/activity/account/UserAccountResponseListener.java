/*
 * Handles replies for the account screen, choosing what to do by the request URL. Logout always
 * ends with login cleared and the screen finished. A successful profile update starts a fresh
 * user-info fetch. A successful user-info reply replaces the cached user data in memory and in
 * prefs, then broadcasts the change.
 */
package com.jalladex.custom.ui.activity.account;

import app.config.AppConfig;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.toolkit.ToastUtils;
import app.util.ImageLoaderUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;

class UserAccountResponseListener implements SignedRequest.ResponseCallback {
	final UserAccountActivity activity;

	UserAccountResponseListener(UserAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String apiUrl, HttpResult result) {
		activity.dismissProgress();
		// The USER_LOG_OUT broadcast goes out on both outcomes, so the local logout happens even
		// when the server call fails; a failure only adds a toast.
		if (apiUrl.equals(AppConfig.ApiUrls.USER_LOGOUT)) {
			if (result.isSuccess()) {
				AppContext.getInstance().getEventBus().sendBroadcast("USER_LOG_OUT", 0, null);
			} else {
				AppContext.getInstance().getEventBus().sendBroadcast("USER_LOG_OUT", 0, null);
				activity.handleLoadResult(BaseActivity.MODE_TOAST, apiUrl, result);
			}
			AppContext.getInstance().clearLogin();
			activity.finish();
		} else if (apiUrl.equals(AppConfig.ApiUrls.USER_UPDATE_INFO)) {
			if (result.isSuccess()) {
				ToastUtils.show(activity, ResourceIds.StringIds.update_success);
				// The cached user data is left untouched here; instead a new user-info request is
				// sent using the activity's listener.
				ApiRequests.userInfo(AppContext.getInstance().appInfo.getSessionId(), activity.responseListener);
			} else {
				Logs.error("UPDATE_USER_INFO", "mAvatarView:" + AppContext.getInstance().appInfo.userData.head_img);
				// restore the previous avatar after a failed upload
				ImageLoaderUtil.display(AppContext.getInstance().appInfo.userData.head_img, activity.mAvatarView, ResourceIds.DrawableIds.home_swip_icon_image);
				activity.handleLoadResult(BaseActivity.MODE_TOAST, apiUrl, result);
				activity.mAvatarView.postInvalidate();
			}
		} else if (apiUrl.equals(AppConfig.ApiUrls.USER_INFO) && result.isSuccess()) {
			String userJson = JsonUtil.getJsonField(result.data, "user_data");
			UserData updatedUserData = JsonUtil.fromJson(userJson, UserData.class);
			// The nickname is URL-decoded before storing, so the prefs copy and the in-memory copy
			// both hold the decoded text.
			updatedUserData.nickname = StringUtils.urlDecode(updatedUserData.nickname);
			AppContext.getInstance().sessionPrefs.setUserData(updatedUserData);
			AppContext.getInstance().appInfo.userData = updatedUserData;
			AppContext.getInstance().getEventBus().sendBroadcast("USER_DATA_CHANGE", 0, null);
		}
	}
}
