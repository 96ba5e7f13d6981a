/*
 * Click handler that hides the main activity's full-screen pop layout; GONE also frees the space
 * it took in the layout.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;

class MainBannerCloseListener implements View.OnClickListener {

	final MainActivity activity;
	
	MainBannerCloseListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.popFullScreenLayout.setVisibility(View.GONE);
	}
}
