package com.jalladex.custom.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.toolkit.HashUtil;
import app.toolkit.Logs;

import com.jalladex.custom.application.AppManager;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.UserData;

import java.util.UUID;

public class AppContext {

    public String sourceChannel = "";

    public String httpGroup = "";
    private String cityName = "";

    public City currentCity;

    public CinemaData cinemaData;

    public String userToken = "";

    public UserData userData;
    public String versionName;
    public String baiduChannel;

    public AppContext(Context context){

        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            sourceChannel = ai.metaData.get("Http_Source") + "";
            httpGroup = ai.metaData.get("Http_Group") + "";

            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            baiduChannel = ai.metaData.get("BaiduMobAd_CHANNEL") + "";//渠道号
            Logs.error("LYAppContext AppInfo2", "baiduChannel:" + baiduChannel);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        cityName = AppManager.getInstance().sessionPrefs.getCityName();
        currentCity = AppManager.getInstance().sessionPrefs.getCity();
        cinemaData = AppManager.getInstance().sessionPrefs.getCinema();
        userData = AppManager.getInstance().sessionPrefs.getUser();

    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        AppManager.getInstance().sessionPrefs.saveCityName(cityName);
    }

    /**
     * 当前城市ID，无城市时为空串
     */
    public String getCityId() {

        if (currentCity == null)
            return "";
        else
            return currentCity.id;
    }

    public String getUserToken() {
        return userToken;
    }

    public String generateDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId;
        tmDevice = "" + tm.getDeviceId();
        androidId = ""
                + Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32));
        return HashUtil.hash(deviceUuid.toString()).toString().substring(
                8, 21);
    }

}
