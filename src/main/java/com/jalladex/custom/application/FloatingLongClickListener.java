/*
 * Long-press handler that hands the AppContext's view handler to the debug cancel dialog, opens
 * it, and turns off clickEnabled.
 */
package com.jalladex.custom.application;

import android.view.View;

import app.util.IntentNavigator;

import com.jalladex.custom.utils.debug.activity.DebugCancelDialogActivity;

class FloatingLongClickListener implements View.OnLongClickListener {
	final AppContext outer;

	FloatingLongClickListener(AppContext appContext) {
		outer = appContext;
	}

	@Override
	public boolean onLongClick(View v) {
		DebugCancelDialogActivity.handler = outer.viewHandler;
		IntentNavigator.openDebugCancelDialog(outer.context);
		outer.clickEnabled = false;
		// False leaves the long press unconsumed by this listener.
		return false;
	}
}
