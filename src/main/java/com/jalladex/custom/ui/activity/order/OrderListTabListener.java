/*
 * Handles a tab tap on the order list by highlighting that tab and smoothly scrolling the pager to
 * the same index.
 */
package com.jalladex.custom.ui.activity.order;

import com.jalladex.custom.ui.widget.SelectorTabLayout;

class OrderListTabListener implements SelectorTabLayout.OnTabSelectedListener {

	final OrderListActivity activity;

	OrderListTabListener(OrderListActivity a) {
		activity = a;
	}

	@Override
	public void onTabSelected(int position, String title) {
		activity.tabLayout.setSelected(position);
		activity.viewPager.setCurrentItem(position, true);

	}

}
