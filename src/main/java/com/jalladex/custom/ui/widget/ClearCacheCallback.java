/*
 * Handles the clear-cache confirmation dialog of a SideMenuView: only the positive button acts,
 * replacing the dialog with a waiting progress dialog and starting the cache work.
 */
package com.jalladex.custom.ui.widget;

import app.res.ResourceIds.StringIds;

import com.jalladex.custom.ui.DialogHelper;

class ClearCacheCallback implements DialogHelper.ButtonCallback{
	
	final SideMenuView sideMenu;
	
	ClearCacheCallback(SideMenuView view) {
		sideMenu = view;
	}

	@Override
	public void onPositive(int tag) {
		sideMenu.dismissDialog();
		sideMenu.progressDialog = DialogHelper
				.showProgressDialog(
						sideMenu.getContext(),
						sideMenu.getContext().getString(
								StringIds.clear_cache_waiting));
        sideMenu.progressDialog.show();
        // The cache runnable is posted with a one-second delay, so the progress dialog is already
        // showing when it runs.
        sideMenu.handler.postDelayed(sideMenu.clearCacheRunnable, 1000);
	}

	@Override
	public void onNegative(int tag) {
	}

	@Override
	public void onNeutral(int tag) {
		
	}
}
