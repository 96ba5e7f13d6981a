/*
 * Click handler for the last guide page's button: it marks the guide as shown in session prefs,
 * opens the next screen through IntentNavigator.openHomeOrSelect, then finishes the fragment's
 * activity.
 */
package com.jalladex.custom.ui.activity.guide;

import android.view.View;

import app.util.IntentNavigator;

import com.jalladex.custom.application.AppContext;

class FinishOnClickListener implements View.OnClickListener {

	final GuideImageFragment fragment;

	FinishOnClickListener(GuideImageFragment guideimagefragment) {
		fragment = guideimagefragment;
	}

	@Override
	public void onClick(View v) {
		AppContext.getInstance().sessionPrefs.setGuideShown();
		IntentNavigator.openHomeOrSelect(fragment.getActivity());
		fragment.getActivity().finish();
	}
}
