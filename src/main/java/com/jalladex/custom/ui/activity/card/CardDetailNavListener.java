/*
 * Builds the card detail screen's nav-bar menu with one account-records item. Tapping any item
 * opens the account records for the activity's current member card, read from memberCard at tap
 * time.
 */
package com.jalladex.custom.ui.activity.card;

import app.res.ResourceIds;
import app.util.IntentNavigator;

import com.jalladex.custom.ui.widget.navigation.NavBarMenu;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuItem;
import com.jalladex.custom.ui.widget.navigation.NavBarMenuListener;

/** 会员卡详情的菜单: 交易记录 */
class CardDetailNavListener implements NavBarMenuListener {

	final CardDetailActivity activity;

	CardDetailNavListener(CardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public NavBarMenu createMenu() {
		NavBarMenu menu = new NavBarMenu();
		menu.addItem(0, 0, ResourceIds.StringIds.card_account_title, true);
		return menu;
	}

	@Override
	public boolean onMenuItemSelected(NavBarMenuItem item) {
		// The tapped item is not checked because the menu holds only one. memberCard must already
		// be set on the activity, or reading card_num throws.
		IntentNavigator.openCardAccount(activity, activity.memberCard.card_num, activity.memberCard.cinema_id);
		return true;
	}

	@Override
	public void onPrepareMenu(NavBarMenu menu) {
	}
}
