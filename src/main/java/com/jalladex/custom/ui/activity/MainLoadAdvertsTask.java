/*
 * Requests adverts for the current cinema, taking the cinema id from the application-wide appInfo
 * rather than from the activity.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.application.AppContext;

class MainLoadAdvertsTask implements Runnable {

	final MainActivity activity;

	MainLoadAdvertsTask(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AppContext.getInstance().advertRepository.loadAdverts(AppContext.getInstance().appInfo.cinemaData.id);
	}
}
