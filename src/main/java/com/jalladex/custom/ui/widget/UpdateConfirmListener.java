/*
 * Reacts to the buttons of the update confirm dialog. The positive button opens the new version's
 * URL with an ACTION_VIEW intent. It starts that intent from the side menu's context, reached
 * through the stored CheckVersionCallback. The other buttons do nothing.
 */
package com.jalladex.custom.ui.widget;

import android.content.Intent;
import android.net.Uri;

import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.ui.DialogHelper;

class UpdateConfirmListener implements DialogHelper.ButtonCallback {
	
	final CheckVersionCallback callback;
	
	final ClientUpdateInfo updateInfo;

	UpdateConfirmListener(CheckVersionCallback checkVersionCallback,
			ClientUpdateInfo updateInfo) {
		callback = checkVersionCallback;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onPositive(int tag) {
		// open the update url
		Uri uri = Uri.parse(updateInfo.url);
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW,
				uri);
		callback.sideMenu.getContext().startActivity(downloadIntent);
	}

	@Override
	public void onNegative(int tag) {
	}

	@Override
	public void onNeutral(int tag) {

	}
}
