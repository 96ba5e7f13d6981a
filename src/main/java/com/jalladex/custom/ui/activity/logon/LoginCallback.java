package com.jalladex.custom.ui.activity.logon;

import app.config.AppConfig;

import android.text.TextUtils;
import android.view.View;

import app.net.HttpResult;
import app.util.JsonUtil;
import app.net.SignedRequest.ResponseCallback;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;

import java.net.URLDecoder;

class LoginCallback  implements ResponseCallback{
	final LogonActivity activity;

	
	LoginCallback(LogonActivity logonActivity){
		activity = logonActivity;
	}
	@Override
	public void onResponse(String url, HttpResult r) {
		if (r.isSuccess()) {
			if (url.equals(AppConfig.ApiUrls.USER_LOGIN)) {
				
				activity.dismissProgress();
				String sessionId = JsonUtil.getJsonField(r.data, "session_id");
				
				AppContext.getInstance().saveLoginWithListener(activity.mobile, sessionId, activity.responseListener);
				
			} else if (url.equals(AppConfig.ApiUrls.USER_INFO)) {
				
				activity.dismissProgress();
				String uj = JsonUtil.getJsonField(r.data, "user_data");
				UserData user = JsonUtil.fromJson(uj, UserData.class);
				user.nickname = URLDecoder.decode(user.nickname);
				AppContext.getInstance().sessionPrefs
						.setUserData(user);
				AppContext.getInstance().appInfo.userData = user;
				activity.sendBroadcast2("USER_LOG_IN", 0, null);
				
				if(activity.status){
					if (AppConfigLoader.nonsupportCard || ( StringUtils.isNotEmpty(user.card_num) && StringUtils.toInt(user.card_num) > 0)) {
						
					}else {
						IntentNavigator.openBindMemberCard(activity, true, false);
					}	
				}
				
				activity.finish();
			}

		} else {
			activity.dismissProgress();
			if (url.equals(AppConfig.ApiUrls.USER_LOGIN)) {
				if (!TextUtils.isEmpty(r.codeUrl)) {
					activity.layoutCode.setVisibility(View.VISIBLE);
					ImageLoaderUtil.display(r.codeUrl, activity.codeImage,
							0);
					activity.codeEdit.setText(""); // refresh
				} else {
					activity.layoutCode.setVisibility(View.GONE);
				}
				if (!activity.codeRequested) {
					activity.handleLoadResult(1, url, r);
				}
				activity.codeRequested = false;
			} else if (url.equals(AppConfig.ApiUrls.USER_INFO)) {
			
				activity.finish();
			}
		}
	}

}
