/*
 * Sends and receives in-app broadcasts through LocalBroadcastManager, each carrying an action
 * name, an int code and an optional Bundle. Senders call sendBroadcast; receivers are built from
 * an OnBroadcastListener with createReceiver, then registered and later unregistered with the same
 * instance.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播：动作名、状态码和附带数据，只在本应用内传递
 */
public class BroadcastManager {
	public interface OnBroadcastListener {
		void onReceive(String action, int code, Bundle data);
	}

	/**
	 * Extra keys shared by sendBroadcast and the receivers that createReceiver builds; both sides
	 * must use the same names.
	 */
	private static final String EXTRA_CODE = "code";
	private static final String EXTRA_DATA = "data";

	private final LocalBroadcastManager manager;

	public BroadcastManager(Context context) {
		manager = LocalBroadcastManager.getInstance(context);
	}

	/**
	 * The returned receiver only unpacks the intent; it must still be passed to registerReceiver
	 * with a filter for the wanted actions.
	 */
	public BroadcastReceiver createReceiver(final OnBroadcastListener listener) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing code reads as 0, and the Bundle is null when the sender passed null
				// data.
				listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_CODE, 0), intent.getBundleExtra(EXTRA_DATA));
			}
		};
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		manager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		manager.unregisterReceiver(receiver);
	}

	public void sendBroadcast(String action, int code, Bundle data) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_CODE, code);
		intent.putExtra(EXTRA_DATA, data);
		// LocalBroadcastManager delivers asynchronously on the main thread, so listeners run after
		// this call returns.
		manager.sendBroadcast(intent);
	}
}
