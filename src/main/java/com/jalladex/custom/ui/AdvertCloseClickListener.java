/*
 * Click handler that hides an activity's advert container by removing its child views, collapsing
 * it, and clearing MainActivity's static firstRun flag.
 */
package com.jalladex.custom.ui;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.custom.ui.activity.MainActivity;

class AdvertCloseClickListener implements View.OnClickListener {
	final BaseActivity activity;
	AdvertCloseClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ViewGroup advertContainer = (ViewGroup) activity.findViewById(activity.getAdvertContainerId());
		advertContainer.removeAllViews();
		// GONE rather than INVISIBLE, so the emptied container takes no layout space.
		advertContainer.setVisibility(View.GONE);
		MainActivity.firstRun = false;
	}
}
