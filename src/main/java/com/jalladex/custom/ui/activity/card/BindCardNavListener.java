/*
 * Navigation menu with a single skip item; choosing any item closes the bind-card screen.
 */
package com.jalladex.custom.ui.activity.card;

import app.res.ResourceIds;

import com.jalladex.custom.ui.widget.navigation.NavBarMenu;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuListener;

/** 登录后绑卡页的 "跳过" */
class BindCardNavListener implements NavBarMenuListener {

	final BindMemberCardActivity activity;

	BindCardNavListener(BindMemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public NavBarMenu createMenu() {
		NavBarMenu menu = new NavBarMenu();
		// The one item built with the skip text resource.
		menu.addItem(0, 0, ResourceIds.StringIds.common_skip, true);
		return menu;
	}

	@Override
	public boolean onMenuItemSelected(NavBarMenuItem item) {
		// No item is checked, so any selection finishes the activity, and returning true marks the
		// selection as handled.
		activity.finish();
		return true;
	}

	@Override
	public void onPrepareMenu(NavBarMenu menu) {
	}
}
