/*
 * Holds app-wide session state. The constructor reads channel values and the version name from the
 * package manifest, then restores the session id, city, cinema and user from AppContext's
 * sessionPrefs. setSessionId writes through to those prefs; assigning the other public fields
 * changes only this object. generateDeviceUuid derives a short device identifier from the
 * telephony and Android ids.
 */
package com.jalladex.custom.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.toolkit.HashUtil;
import app.toolkit.Logs;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.UserData;

import java.util.UUID;

public class AppInfo {

    public String sourceChannel = "";

    public String httpGroup = "";
    private String sessionId = "";

    public City currentCity;

    public CinemaData cinemaData;

    public String userToken = "";

    public UserData userData;
    public String versionName;
    public String baiduChannel;

    public AppInfo(Context context){

        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Concatenating with "" turns a missing meta-data key into the text "null" instead of
            // a null field.
            sourceChannel = ai.metaData.get("Http_Source") + "";
            httpGroup = ai.metaData.get("Http_Group") + "";

            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            baiduChannel = ai.metaData.get("BaiduMobAd_CHANNEL") + "";//渠道号
            Logs.error("LYAppContext AppInfo", "baiduChannel:" + baiduChannel);


        } catch (PackageManager.NameNotFoundException e) {
            // On failure the channel fields keep their defaults and construction still goes on to
            // restore the saved session below.
            e.printStackTrace();
        }

        // AppContext.getInstance() and its sessionPrefs must already exist before an AppInfo is
        // built.
        sessionId = AppContext.getInstance().sessionPrefs.getSessionId();
        currentCity = AppContext.getInstance().sessionPrefs.getCity();
        cinemaData = AppContext.getInstance().sessionPrefs.getCinema();
        userData = AppContext.getInstance().sessionPrefs.getUserData();

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Persisting it lets a later AppInfo restore the same id in its constructor.
        AppContext.getInstance().sessionPrefs.setSessionId(sessionId);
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

        // The high 64 bits come from the Android id hash. The low 64 bits hold the device id hash
        // shifted left 32, so their lower 32 bits are zero.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32));
        // Keeps 13 characters, indices 8 to 20, so the hash string must be at least 21 characters
        // long.
        return HashUtil.hash(deviceUuid.toString()).substring(
                8, 21);
    }

}
