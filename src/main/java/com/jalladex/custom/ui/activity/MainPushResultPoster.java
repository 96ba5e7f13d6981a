package com.jalladex.custom.ui.activity;

class MainPushResultPoster implements Runnable {

	final MainPushResultCallback outer;
	final int resultCode;

	MainPushResultPoster(MainPushResultCallback callback, int resultCode){
		this.outer = callback;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run() {
		outer.activity.showDaySchedule(resultCode);
	}
}
