package com.jalladex.custom.ui.activity;

class StagePreviewRefreshTask implements Runnable {

	final StagePreviewActivity activity;

	StagePreviewRefreshTask(StagePreviewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.navBar.hide();
	}
}
