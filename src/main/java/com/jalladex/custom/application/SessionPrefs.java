/*
 * Persists session and startup values as strings in a single preference store named
 * SHARE_LOGIN_TAG, one key per value. Plain values are stored as given. City, cinema and user data
 * are stored as JSON and parsed again with JsonUtil on every read. AppContext and
 * InitResponseListener write the session, channel, device id and startup entries, and the getters
 * return them to callers.
 */
package com.jalladex.custom.application;

import android.content.Context;
import android.text.TextUtils;

import toolkit.PrefsStore;

import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.PayTypeEntity;
import com.jalladex.custom.net.entity.UserData;

import app.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionPrefs {
	protected PrefsStore prefs;
	private final static String sessionIdKey = "SESSION_ID";
	private final static String loginUserNameKey = "LOGIN_USER_NAME";
	private final static String mobileKey = "MOBILE";
	private final static String cityKey = "CITY";
	private final static String cinemaKey = "CINEMA";
	private final static String servicePhoneKey = "SERVICE_PHONE";
	private final static String splashImageKey = "SPLASH_IMAGE";
	private final static String popImageKey = "POP_IMAGE";
	private final static String popWapUrlKey = "POP_WAP_URL";
	private final static String payTypeKey = "PAY_TYPE";
	private final static String guideKey = "GUIDE";
	private final static String userDataKey = "USER_DATA";
	private final static String baiduChannelKey = "BAIDU_CHANNEL";
	private final static String deviceUuidKey = "DEVICE_UUID";
	private final static String cardPlatformCinemaNumKey = "CARD_PLATFORM_CINEMA_NUM";
	public SessionPrefs(Context context) {
		prefs = new PrefsStore(context, "SHARE_LOGIN_TAG");
	}

	/**
	 * Stores a fixed marker string; getGuide returns it once set.
	 */
	public void setGuideShown()
	{
		this.prefs.putString(guideKey, "guide");
	}
	
	public String getGuide(){
		return this.prefs.getString(guideKey);
	}
	
	/**
	 * Null removes the key, so getCity then returns null.
	 */
	public void setCity(City city){
		if(city == null){
			this.prefs.remove(cityKey);
		}
		else{
			this.prefs.putString(cityKey, JsonUtil.toJson(city));	
		}		
	}	
	public City getCity(){
		// A missing or empty entry yields null without attempting a parse.
		String sData = this.prefs.getStringOrDefault(cityKey, null);
		if (TextUtils.isEmpty(sData)){
			return null;
		}
		else{
			return JsonUtil.fromJson(sData, City.class);
		}	
	}	
	
	/**
	 * An absent or empty entry gives a new blank UserData instead of null. The empty string
	 * written by clearLogin ends up here.
	 */
	public UserData getUserData(){
		String json = this.prefs.getString(userDataKey);
		UserData userData = null;
		if (TextUtils.isEmpty(json)) {
			userData = new UserData();
		}else{
			userData = JsonUtil.fromJson(json, UserData.class);
		}
		return userData;
	}
	
	/**
	 * Also copies data.mobile into the mobile key, keeping getMobile in step with the saved user.
	 * data must not be null.
	 */
	public void setUserData(UserData data){
		this.prefs.putString(userDataKey, JsonUtil.toJson(data));
		this.prefs.putString(mobileKey, data.mobile);
	}
	
	/**
	 * Writes the string without parsing. AppContext.clearLogin passes an empty string, which
	 * getUserData treats as no user.
	 */
	public void setUserDataJson(String json){
		this.prefs.putString(userDataKey, json);
	}
	
	public CinemaData getCinema(){
		String sData = this.prefs.getStringOrDefault(cinemaKey, null);
		if (TextUtils.isEmpty(sData)){
			return null;
		}
		else{
			return JsonUtil.fromJson(sData, CinemaData.class);
		}	
	}
	/**
	 * Null removes the stored cinema, mirroring setCity.
	 */
	public void setCinema(CinemaData cinema){
		if(cinema == null){
			this.prefs.remove(cinemaKey);
		}
		else{
			this.prefs.putString(cinemaKey, JsonUtil.toJson(cinema));	
		}		
	}	
	
	public void setSessionId(String sessionId){
		this.prefs.putString(sessionIdKey, sessionId);
	}
	
	public String getSessionId(){
		return this.prefs.getString(sessionIdKey);
	}
	public void setLoginUserName(String userName){
		this.prefs.putString(loginUserNameKey, userName);
	}
	/**
	 * Unlike most getters here, this one passes an explicit empty-string default.
	 */
	public String getLoginUserName(){
		return this.prefs.getStringOrDefault(loginUserNameKey,"");
	}
	public void setMobile(String mobile){
		this.prefs.putString(mobileKey, mobile);
	}
	public String getMobile(){
		return this.prefs.getString(mobileKey);
	}
	public void setServicePhone(String servicePhone){
		this.prefs.putString(servicePhoneKey, servicePhone);
	}
	public String getServicePhone(){
		return this.prefs.getString(servicePhoneKey);
	}
	/**
	 * Holds the raw pay_data string from app init; getPayTypes parses it on demand.
	 */
	public void setPayType(String payData){
		this.prefs.putString(payTypeKey, payData);
	}

	public void setSplashImage(String path){
		this.prefs.putString(splashImageKey,path);
	}
	public String getSplashImage(){
		return this.prefs.getString(splashImageKey);
	}	
	public void setPopImage(String path){
		this.prefs.putString(popImageKey,path);
	}
	public String getPopImage(){
		return this.prefs.getString(popImageKey);
	}	
	public void setPopWapUrl(String url){
		this.prefs.putString(popWapUrlKey,url);
	}
	public String getPopWapUrl(){
		return this.prefs.getString(popWapUrlKey);
	}		
	
	/**
	 * Missing or empty pay data gives an empty list. Otherwise the JSON is parsed as a list, using
	 * the generic type that PayTypeListToken supplies.
	 */
	public List<PayTypeEntity> getPayTypes(){
		String sPayList = this.prefs.getString(payTypeKey);
		List<PayTypeEntity> resList = null;
		if (TextUtils.isEmpty(sPayList)) {
			resList = new ArrayList<PayTypeEntity>();			
		}else{	
			resList = JsonUtil.fromJsonType(sPayList, new PayTypeListToken().getType());
		}
		return resList;
	}
	
	/**
	 * AppContext stores the manifest channel here on first run and checks this value first on
	 * later launches.
	 */
	public void setBaiduChannel(String bc){
		this.prefs.putString(baiduChannelKey, bc);
	}
	
	public String getBaiduChannel(){
		return this.prefs.getString(baiduChannelKey);
	}

	/**
	 * Written by AppContext only when no id is stored yet.
	 */
	public void setDeviceUuid(String du){
		this.prefs.putString(deviceUuidKey, du);
	}
	
	public String getDeviceUuid(){
		return this.prefs.getString(deviceUuidKey);
	}

	//卡平台统计用影院号
	public void setCardPlatformCinemaNum(String cinemaNum){
		this.prefs.putString(cardPlatformCinemaNumKey, cinemaNum);
	}
	public String getCardPlatformCinemaNum(){
		return this.prefs.getString(cardPlatformCinemaNumKey);
	}
}
