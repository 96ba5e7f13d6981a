/*
 * Keeps the order list tabs in step with the pager and reloads the list on the page that was just
 * selected.
 */
package com.jalladex.custom.ui.activity.order;

import android.support.v4.view.ViewPager;

class OrderListPageListener implements ViewPager.OnPageChangeListener {

	final OrderListActivity activity;

	OrderListPageListener(OrderListActivity a) {
		activity = a;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		activity.tabLayout.setSelected(position);
		// Page 0 reloads paymentFragment and page 1 reloads finishedFragment; any other index only
		// updates the tab highlight.
		if (position == 0) {
			activity.paymentFragment.loadOrder();
		} else if (position == 1) {
			activity.finishedFragment.loadOrders();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
