/*
 * Polls every 100 ms while autoRefresh is true. Whenever refreshPending is set, it posts a what=1
 * message to countdownHandler, which does the drawing on its own thread.
 */
package com.jalladex.custom.ui.activity.order;

import android.os.Message;

class OrderPaySuccessRefreshThread extends Thread {

	final OrderPaySuccessActivity activity;

	OrderPaySuccessRefreshThread(OrderPaySuccessActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		while (activity.autoRefresh) {
			try {
				if (activity.refreshPending) {
					Message msg = new Message();
					msg.what = 1;
					activity.countdownHandler.sendMessage(msg);
				}
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
