/*
 * Handles the account screen's confirmation dialog: a positive answer shows progress and requests
 * logout, with the reply going to the activity's shared response listener; other buttons do
 * nothing.
 */
package com.jalladex.custom.ui.activity.account;

import app.net.ApiRequests;

import com.jalladex.custom.ui.DialogHelper;

class UserAccountDialogListener implements DialogHelper.ButtonCallback {
	final UserAccountActivity activity;

	UserAccountDialogListener(UserAccountActivity userAccountActivity) {
		this.activity = userAccountActivity;
	}

	@Override
	public void onPositive(int requestCode) {
		activity.showDefaultProgress();
		ApiRequests.logout(null, activity.responseListener);
	}

	@Override
	public void onNegative(int requestCode) {
	}

	@Override
	public void onNeutral(int requestCode) {
	}
}
