package com.jalladex.custom.ui.activity;

import app.order.view.DateAdapter;

class MainPushResultCallback implements DateAdapter.OnDateSelectedListener {

	final MainActivity activity;

	MainPushResultCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(int resultCode, String msg) {
		activity.handler.post(new MainPushResultPoster(this, resultCode));
	}

}
