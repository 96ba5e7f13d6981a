/*
 * Forwards a tab click to the SelectorTabLayout's listener, if one is set, passing the clicked
 * view's DateTab position and the current text of its date label.
 */
package com.jalladex.custom.ui.widget;

import android.view.View;

import app.order.view.DateTab;

class SelectorTabClickListener implements View.OnClickListener {

	final SelectorTabLayout layout;

	SelectorTabClickListener(SelectorTabLayout selectorTabLayout) {
		layout = selectorTabLayout;
	}

	@Override
	public void onClick(View v) {
		DateTab selectedTab = (DateTab) v.getTag();
		if (layout.tabListener != null) {
			layout.tabListener.onTabSelected(selectedTab.position, selectedTab.dateText.getText()
					.toString());
		}
	}

}
