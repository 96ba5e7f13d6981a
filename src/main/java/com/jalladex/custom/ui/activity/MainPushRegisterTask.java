package com.jalladex.custom.ui.activity;

import com.jalladex.custom.application.AppContext;

class MainPushRegisterTask implements Runnable {

	final MainActivity activity;

	MainPushRegisterTask(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AppContext.getInstance().advertRepository.loadAdverts(AppContext.getInstance().appInfo.cinemaData.id);
	}
}
