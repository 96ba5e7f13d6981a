/*
 * Dialog callback whose positive button broadcasts a session-invalid event on the app event bus;
 * the other buttons do nothing.
 */
package com.jalladex.custom.ui;

import com.jalladex.custom.application.AppContext;

class SessionStateCallback implements DialogHelper.ButtonCallback {
	final BaseActivity activity;

	SessionStateCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive(int which) {
		// The event name is chosen from the activity's sessionActive flag at click time.
		if (activity.sessionActive)
			AppContext.getInstance().getEventBus().sendBroadcast("USER_SESSION_INVALID", 0, null);
		else
			AppContext.getInstance().getEventBus().sendBroadcast("USER_SESSION_INVALID_IN_ACCOUNT", 0, null);
	}

	@Override
	public void onNegative(int which) {
	}

	@Override
	public void onNeutral(int which) {
	}
}
