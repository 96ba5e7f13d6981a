/*
 * Handles the responses to the startup requests that AppContext sends, choosing the branch by
 * request URL. A successful app-init response is spread into prefs, starts a popup image preload,
 * checks login state and records update info, and then INIT_FINISHED is broadcast. A failed
 * app-init is retried after two seconds. A successful user-info response decodes the nickname,
 * saves the user and broadcasts USER_DATA_CHANGE; a failed one is ignored.
 */
package com.jalladex.custom.application;

import app.config.AppConfig;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.Logs;
import app.util.JsonUtil;
import app.util.ImageLoaderUtil;
import app.util.StringUtils;

import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.PopData;
import com.jalladex.custom.net.entity.UserData;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseListener implements SignedRequest.ResponseCallback {
	final AppContext outer;

	InitResponseListener(AppContext appContext) {
		outer = appContext;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		if (url.equals(AppConfig.ApiUrls.APP_INIT)) {
			if (result.isSuccess()) {
				try {
					JSONObject json = new JSONObject(result.data);
					String payData = json.optString("pay_data");
					String splashImgUrl = json.optString("splash_img_url");
					PopData pop = JsonUtil.fromJson(
							json.optString("pop_data"), PopData.class);
					// Popup fields default to empty strings, so prefs still get a value when
					// pop_data is missing or incomplete.
					String popimgurl = "";
					String popWapurl = "";					
					if (pop != null) {
						if (StringUtils.isNotEmpty(pop.pop_img_url)) {
							popimgurl = pop.pop_img_url;
						}
						if (StringUtils.isNotEmpty(pop.pop_url)) {
							popWapurl = pop.pop_url;
						}
					}
					outer.sessionPrefs.setServicePhone(json.optString("service_phone"));
					outer.sessionPrefs.setPayType(payData);
					outer.sessionPrefs.setSplashImage(splashImgUrl);
					outer.sessionPrefs.setPopImage(popimgurl);
					outer.sessionPrefs.setPopWapUrl(popWapurl);
					String s_user = json.optString("user_data");
					ImageLoaderUtil.preload(popimgurl, outer.imageListener);
					
					UserData usr = JsonUtil.fromJson(s_user,UserData.class);
					// The server's user_data decides login state. A missing or empty user clears
					// the local session, session id included.
					if (usr == null || usr.isEmpty()){
						outer.clearLogin();
					}
					
					outer.updateInfo = JsonUtil.fromJson(json.optString("update_data"),ClientUpdateInfo.class);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Sent even after a JSONException, so listeners always hear back after a
				// successful init response.
				outer.getEventBus().sendBroadcast("INIT_FINISHED", 0, null);
			} else {
				// 初始化失败，2秒后重新请求
				outer.handler.postDelayed(new DelayedInitTask(this), 2000L);
			}
		} else if (url.equals(AppConfig.ApiUrls.USER_INFO)) {
			if (result.isSuccess()) {
				String s_user = JsonUtil.getJsonField(result.data,
						"user_data");
				UserData usr = JsonUtil.fromJson(s_user,
						UserData.class);
				// With no parsed user, nothing is stored and no event is sent.
				if (usr == null){
					Logs.error("LYAppContext","user == null");
					return;
				}else{
					usr.nickname = StringUtils.urlDecode(usr.nickname);
					Logs.error("LYAppContext","nickname:"+usr.nickname);
				}
				outer.sessionPrefs.setUserData(usr);
				outer.appInfo.userData = usr;
				outer.getEventBus().sendBroadcast("USER_DATA_CHANGE", 0, null);					
			}
		}
	}
}
