/*
 * Handles the reply to the app-update request made from the side menu. It closes the waiting
 * dialog first. It then does one of three things: offers the new version in a confirm dialog whose
 * update button goes to UpdateConfirmListener, reports that the app is current, or shows the
 * server's error message.
 */
package com.jalladex.custom.ui.widget;

import app.config.AppConfig;

import android.text.TextUtils;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds.StringIds;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.ui.DialogHelper;

class CheckVersionCallback implements SignedRequest.ResponseCallback {

	final SideMenuView sideMenu;

	CheckVersionCallback(SideMenuView sideMenu) {
		this.sideMenu = sideMenu;
	}

	@Override
	public void onResponse(String url, HttpResult result) {

		// Runs before the URL check, so the progress dialog closes for any reply, even one for
		// another endpoint.
		sideMenu.dismissDialog();

		if (url
				.equals(AppConfig.ApiUrls.APP_UPDATE)) {
			if (result.isSuccess()) {
				ClientUpdateInfo updateInfo = JsonUtil.fromJson(result.data,
						ClientUpdateInfo.class);
				if (updateInfo.isUpdate()) {
					String desc = updateInfo.desc;
					// Without a server description, the text falls back to a string resource
					// formatted with the new version number.
					if (StringUtils.isEmpty(desc)) {
						desc = sideMenu.getContext().getString(
								StringIds.check_version_download_warning,
								updateInfo.version);
					}

					DialogHelper.createConfirmDialog(
							sideMenu.getContext(), 0,
							sideMenu.getContext().getString(
									StringIds.check_version_has_new), desc,
							sideMenu.getContext().getString(StringIds.common_update),
							sideMenu.getContext().getString(StringIds.common_cancel), null,
							new UpdateConfirmListener(this, updateInfo), true);
				} else {
					ToastUtils.show(sideMenu.activity,
							sideMenu.getContext().getString(
									StringIds.check_version_latest));
				}
			} else {
				// A failure with an empty message closes the dialog and shows nothing else.
				if (!TextUtils.isEmpty(result.msg)) {
					ToastUtils.show(sideMenu.activity, result.msg);
				}
			}
		}
	}
}
