/*
 * Mirrors the payment pager's selected page onto the tab layout and hides the soft keyboard
 * whenever the pager's scroll state changes.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

class OrderPaymentPageListener implements ViewPager.OnPageChangeListener {

	final OrderPaymentActivity activity;

	OrderPaymentPageListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabLayout.setSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Fires on every state change (dragging, settling, idle); the pager's window token picks
		// the window whose keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 如果软键盘弹出,隐藏软键盘
		imm.hideSoftInputFromWindow(OrderPaymentActivity.viewPager.getWindowToken(), 0);
	}

}
