/*
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService), which can't be had here.
 * It keeps the channel it is given and counts nothing; only the members the app calls.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static String appChannel;

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        appChannel = channel;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
