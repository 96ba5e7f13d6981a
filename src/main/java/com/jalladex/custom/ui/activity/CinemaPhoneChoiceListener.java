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
	public void onCancel(int arg0, CharSequence[] arg1) {
	}

	@Override
	public void onItemSelected(int arg0, CharSequence[] items, int which) {
		IntentNavigator.dial((Context) parent.activity, items[which].toString());
	}
}
