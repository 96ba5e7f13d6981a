/*
 * Broadcast receiver that posts an AppTaskRunnable for each network change it receives, and offers
 * a static check of whether a connected network is active.
 */
package com.jalladex.custom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * 网络状态变化的广播接收者
 */
public class NetworkReceiver extends BroadcastReceiver {

	/**
	 * A Handler built without a Looper binds to the thread that creates this receiver, so the
	 * posted task runs there.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络变化后刷新应用的网络状态
		handler.post(new AppTaskRunnable());
	}

	/**
	 * 当前是否有可用的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when the connectivity service is unavailable or no network is active;
		// otherwise returns whether the active network is connected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
