/*
 * Hides the stage preview's navigation bar when run; the timing depends on whoever schedules it.
 */
package com.jalladex.custom.ui.activity;

class StagePreviewHideNavTask implements Runnable {

	final StagePreviewActivity activity;

	StagePreviewHideNavTask(StagePreviewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.navBar.hide();
	}
}
