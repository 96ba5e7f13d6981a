/*
 * Clears the request manager's cache and deletes the app cache directory, then closes the side
 * menu's dialog, refreshes the shown cache size and toasts success.
 */
package com.jalladex.custom.ui.widget;

import app.res.ResourceIds.StringIds;
import app.toolkit.Logs;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;

class ClearCacheRunnable implements Runnable {
	
	final SideMenuView sideMenu;
	
	ClearCacheRunnable(SideMenuView side) {
		sideMenu = side;
	}
	
	@Override
	public void run() {
		Logs.error("mClearRunnable", "clearCache -->>");
		AppContext.getInstance().requestManager.clearCache();
		
		sideMenu.deleteFile(sideMenu.getContext().getCacheDir().getAbsolutePath());

		sideMenu.dismissDialog();

		// Must follow the delete so the label shows the size after clearing.
		sideMenu.refreshCacheSize();

		ToastUtils.show(sideMenu.getContext(),
				sideMenu.getContext().getString(StringIds.clear_cache_success));
	}
}
