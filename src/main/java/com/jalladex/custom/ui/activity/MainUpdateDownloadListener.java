/*
 * Dialog callback for a client update prompt. The positive button parses the update URL and starts
 * a VIEW intent on it, which the system hands to whatever app can open that address.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.ui.DialogHelper;

class MainUpdateDownloadListener implements DialogHelper.ButtonCallback {

	final MainActivity activity;
	final ClientUpdateInfo info;
	
	MainUpdateDownloadListener(MainActivity activity, ClientUpdateInfo info){
		this.activity = activity;
		this.info = info;
	}
	
	@Override
	public void onPositive(int which) {
		Uri u = Uri.parse(info.url);
		Intent download_intent = new Intent("android.intent.action.VIEW", u);
		activity.startActivity(download_intent);
	}

	/**
	 * Negative and neutral are no-ops, so only the positive button has any effect.
	 */
	@Override
	public void onNegative(int which) {
	}

	@Override
	public void onNeutral(int which) {
	}
}
