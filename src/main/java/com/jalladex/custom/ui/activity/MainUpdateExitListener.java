/*
 * Callback for an update dialog where declining quits. Positive opens the update URL through a
 * VIEW intent, negative ends the whole process, and neutral does nothing.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.ui.DialogHelper;

class MainUpdateExitListener implements DialogHelper.ButtonCallback {

	final MainActivity activity;
	final ClientUpdateInfo info;
	
	MainUpdateExitListener(MainActivity activity, ClientUpdateInfo info){
		this.activity = activity;
		this.info = info;
	}
	
	@Override
	public void onPositive(int which) {
		Uri u = Uri.parse(info.url);
		Intent ii = new Intent("android.intent.action.VIEW", u);
		activity.startActivity(ii);
	}

	@Override
	public void onNegative(int which) {
		// System.exit stops the process at once, so choosing the negative button leaves no way to
		// keep using the app.
		System.exit(0);
		activity.finish();
	}

	@Override
	public void onNeutral(int which) {
	}
}
