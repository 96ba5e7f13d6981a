/*
 * Runnable that makes the shared AppContext refresh its network state.
 */
package com.jalladex.custom.receiver;

import com.jalladex.custom.application.AppContext;

final class AppTaskRunnable implements Runnable {
	@Override
	public void run() {
		AppContext.getInstance().refreshNetworkState();
	}
}
