/*
 * Runnable issuing the app-init API request, with results going to outer.outer.responseListener.
 */
package com.jalladex.custom.application;

import app.net.ApiRequests;

class DelayedInitTask implements Runnable {
	final InitResponseListener outer;

	DelayedInitTask(InitResponseListener listener) {
		outer = listener;
	}

	@Override
	public void run() {
		ApiRequests.appInit("", outer.outer.responseListener);
	}
}
