/*
 * Handler that, on message code 1, removes the floating view from the window manager and clears
 * the reference.
 */
package com.jalladex.custom.application;

import android.os.Handler;
import android.os.Message;

class FloatingViewHandler extends Handler {
	final AppContext outer;

	FloatingViewHandler(AppContext appContext) {
		outer = appContext;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			outer.windowManager.removeView(outer.floatingView);
			outer.floatingView = null;
		}
	}
}
