/*
 * Supplies the nav bar menu for SettingColorActivity: one save entry. Selecting it persists the
 * activity's current theme colors and sends an APP_COLOR_CHANGED local broadcast.
 */
package com.jalladex.custom.color;

import app.res.ResourceIds;
import com.jalladex.custom.ui.widget.navigation.NavBarMenu;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuListener;

class NavBarListener implements NavBarMenuListener {
	final SettingColorActivity activity;

	NavBarListener(SettingColorActivity activity) {
		this.activity = activity;
	}

	@Override
	public NavBarMenu createMenu() {
		NavBarMenu menu = new NavBarMenu();
		menu.addItemWithOrder(0, 0, ResourceIds.StringIds.common_save, true, 1);
		return menu;
	}

	@Override
	public void onPrepareMenu(NavBarMenu menu) {

	}

	@Override
	public boolean onMenuItemSelected(NavBarMenuItem item) {

		// Id 0 is the save entry built in createMenu; returning false leaves any other item
		// unhandled here.
		if (item.getItemId() == 0) {
			activity.theme.saveColors();
			activity.sendLocalBroadcast("APP_COLOR_CHANGED",0, null);
			return true;
		}
		return false;
	}

}
