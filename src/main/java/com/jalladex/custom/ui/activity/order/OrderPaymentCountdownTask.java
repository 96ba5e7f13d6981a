/*
 * Payment countdown loop: while countingDown is true, it sleeps one second and then posts a what=1
 * message to paymentHandler. Interruptions are logged and ignored, so only clearing countingDown
 * stops it.
 */
package com.jalladex.custom.ui.activity.order;

import android.os.Message;

class OrderPaymentCountdownTask implements Runnable {

	final OrderPaymentActivity activity;

	OrderPaymentCountdownTask(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		while (activity.countingDown) {
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.what = 1;
				activity.paymentHandler.sendMessage(msg);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
