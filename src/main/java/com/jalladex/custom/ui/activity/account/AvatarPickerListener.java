/*
 * Routes taps from the avatar popup: album and camera start their picker on the activity, and
 * every handled option, cancel included, then dismisses the popup and sets the window alpha back
 * to 1.0.
 */
package com.jalladex.custom.ui.activity.account;

import app.res.ResourceIds;

import com.jalladex.custom.ui.widget.AvatarPopupWindow;

class AvatarPickerListener implements AvatarPopupWindow.OptionListener {
	final UserAccountActivity activity;

	AvatarPickerListener(UserAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAvatarOptionSelected(int optionId) {
		// Ids other than these three options fall through and leave the popup open.
		if (optionId == ResourceIds.ViewIds.set_avatar_album) {
			activity.pickFromAlbum();
			activity.mAvatarPopup.dismiss();
			activity.setWindowAlpha(1.0f);
		} else if (optionId == ResourceIds.ViewIds.set_avatar_camera) {
			activity.takePhoto();
			activity.mAvatarPopup.dismiss();
			activity.setWindowAlpha(1.0f);
		} else if (optionId == ResourceIds.ViewIds.set_avatar_cancel) {
			activity.mAvatarPopup.dismiss();
			activity.setWindowAlpha(1.0f);
		}
	}
}
