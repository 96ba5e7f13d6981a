/*
 * Navigation bar menu listener for the stage preview activity. createMenu builds a menu with a
 * single item and stores that item in the activity's pageIndicator field; the selection and
 * prepare hooks do nothing.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.widget.navigation.NavBarMenu;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuListener;

class StagePreviewNavigationCallback implements NavBarMenuListener {

	final StagePreviewActivity activity;

	StagePreviewNavigationCallback(StagePreviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public NavBarMenu createMenu() {
		NavBarMenu menu = new NavBarMenu();
		activity.pageIndicator = menu.addItemWithOrder(0, 0, 0, true, 1);
		return menu;
	}

	@Override
	public boolean onMenuItemSelected(NavBarMenuItem item) {
		// Returning false reports that the selection was not handled here.
		return false;
	}

	@Override
	public void onPrepareMenu(NavBarMenu menu) {
	}
}
