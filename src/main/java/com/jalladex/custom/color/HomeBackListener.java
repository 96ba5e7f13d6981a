/*
 * Click listener that sends a tap on to the activity's onBackPressed.
 */
package com.jalladex.custom.color;

import android.view.View;

class HomeBackListener implements View.OnClickListener {

	final SettingColorActivity activity;

	HomeBackListener(SettingColorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
