/*
 * Stand-in for Baidu mobile statistics (com.baidu.mobstat.StatService), which can't be had here.
 * It counts nothing; only the members the app calls.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
