/*
 * Handles login, user-info and SMS-code replies for LogonActivity or QuickLogonActivity. A
 * successful login passes the mobile and session id to AppContext.saveLoginWithListener, with this
 * object as the listener. A successful user-info reply saves the decoded user in the session prefs
 * and appInfo, broadcasts USER_LOG_IN and finishes the screen. Failures toast. On LogonActivity a
 * failed login also shows or hides a captcha image, and a failed user-info reply clears the saved
 * login.
 */
package com.jalladex.custom.ui.activity.logon;

import app.config.AppConfig;

import android.text.TextUtils;
import android.view.View;

import app.net.HttpResult;
import app.util.JsonUtil;
import app.net.SignedRequest.ResponseCallback;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;
import app.util.StringUtils;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;

class LoginCallback  implements ResponseCallback{
	final BaseActivity activity;
	final LogonActivity logon; // 快速登录 (QuickLogonActivity) 时为 null

	
	LoginCallback(BaseActivity logonActivity){
		activity = logonActivity;
		// logon is non-null only for LogonActivity. The branches below use it to decide whether
		// LogonActivity-only fields can be touched.
		logon = logonActivity instanceof LogonActivity ? (LogonActivity) logonActivity : null;
	}
	@Override
	public void onResponse(String url, HttpResult r) {
		if (r.isSuccess()) {
			if (url.equals(AppConfig.ApiUrls.USER_LOGIN)) {
				
				activity.dismissProgress();
				String sessionId = JsonUtil.getJsonField(r.data, "session_id");
				
				// The activity must be LogonActivity or QuickLogonActivity. Any other BaseActivity
				// fails this cast.
				String mobile = logon != null ? logon.mobile : ((QuickLogonActivity) activity).mobile;
				AppContext.getInstance().saveLoginWithListener(mobile, sessionId, this);
				
			} else if (url.equals(AppConfig.ApiUrls.USER_INFO)) {
				
				activity.dismissProgress();
				String uj = JsonUtil.getJsonField(r.data, "user_data");
				UserData user = JsonUtil.fromJson(uj, UserData.class);
				// The nickname arrives URL-encoded and is decoded before it is stored anywhere.
				user.nickname = StringUtils.urlDecode(user.nickname);
				AppContext.getInstance().sessionPrefs
						.setUserData(user);
				AppContext.getInstance().appInfo.userData = user;
				activity.sendLocalBroadcast("USER_LOG_IN", 0, null);
				
				// Card binding opens only on LogonActivity with status set. It is skipped when
				// card support is off or card_num parses above zero: "3" skips it, while "0" or an
				// empty value opens it.
				if(logon != null && logon.status){
					if (AppConfigLoader.nonsupportCard || ( StringUtils.isNotEmpty(user.card_num) && StringUtils.toInt(user.card_num) > 0)) {
						
					}else {
						IntentNavigator.openBindMemberCard(activity, true, false);
					}	
				}
				
				activity.finish();
			} else if (url.equals(AppConfig.ApiUrls.USER_SEND_MESSAGE)) {
				activity.dismissProgress();
				ToastUtils.show(activity, ResourceIds.StringIds.code_send);
			}

		} else {
			activity.dismissProgress();
			if (url.equals(AppConfig.ApiUrls.USER_LOGIN) && logon != null) {
				if (!TextUtils.isEmpty(r.codeUrl)) {
					logon.layoutCode.setVisibility(View.VISIBLE);
					ImageLoaderUtil.display(r.codeUrl, logon.codeImage,
							0);
					// A new captcha image invalidates whatever code was typed, so the field is
					// cleared.
					logon.codeEdit.setText(""); // refresh
				} else {
					logon.layoutCode.setVisibility(View.GONE);
				}
				// The flag suppresses the error toast for one failed login and is then reset.
				// After that, the next failure toasts again.
				if (!logon.codeRequested) {
					activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
				}
				logon.codeRequested = false;
			} else if (url.equals(AppConfig.ApiUrls.USER_INFO)) {
				// The login saved after the USER_LOGIN reply is dropped, so no session is left
				// without user data.
				AppContext.getInstance().clearLogin();
				activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
				activity.finish();
			} else {
				activity.handleLoadResult(BaseActivity.MODE_TOAST, url, r);
			}
		}
	}

}
