package com.jalladex.custom.ui.activity;

import app.order.view.DateAdapter;

class MainDateSelectedListener implements DateAdapter.OnDateSelectedListener {

	final MainActivity activity;

	MainDateSelectedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(int position, String dateText) {
		// Posted, so the day switches after the current click handling returns.
		activity.handler.post(new MainShowDayTask(this, position));
	}

}
