/*
 * Background loop that runs while refreshEnabled is set and the activity is not finishing. During
 * a refresh cooldown it posts a what==1 message to countdownHandler every 100 ms, so the label is
 * updated on the main thread.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Message;

/** 刷新冷却期间每100毫秒通知一次 handler, 页面关闭后结束 */
class CardRechargeSuccessPollThread extends Thread {

	final CardRechargeSuccessActivity activity;

	CardRechargeSuccessPollThread(CardRechargeSuccessActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		while (activity.refreshEnabled && !activity.isFinishing()) {
			if (activity.refreshing) {
				Message msg = new Message();
				msg.what = 1;
				activity.countdownHandler.sendMessage(msg);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once.
				return;
			}
		}
	}
}
