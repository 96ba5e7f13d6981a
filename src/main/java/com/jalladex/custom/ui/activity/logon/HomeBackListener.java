/*
 * Makes the logon screen's click behave like the back key by calling onBackPressed.
 */
package com.jalladex.custom.ui.activity.logon;

import android.view.View;

class HomeBackListener implements View.OnClickListener {

	final LogonActivity activity;

	HomeBackListener(LogonActivity logonActivity) {
		activity = logonActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
