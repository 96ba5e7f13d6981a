/*
 * Receives the pick from the multi-number dialog and dials it through the activity reached via the
 * owning click listener; cancelling does nothing.
 */
package com.jalladex.custom.ui.activity;

import android.content.Context;

import app.util.IntentNavigator;
import com.jalladex.custom.ui.DialogHelper;

class CinemaPhoneChoiceListener implements DialogHelper.ListCallback {

	final CinemaDetailItemClickListener parent;

	CinemaPhoneChoiceListener(CinemaDetailItemClickListener l) {
		parent = l;
	}

	@Override
	public void onCancel(int id, CharSequence[] options) {
	}

	@Override
	public void onItemSelected(int id, CharSequence[] items, int which) {
		IntentNavigator.dial((Context) parent.activity, items[which].toString());
	}
}
