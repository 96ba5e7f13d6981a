/*
 * Runnable that advances the activity's advert pager to the adapter's next page and reposts itself
 * on the activity's handler.
 */
package com.jalladex.custom.ui;

import app.order.view.BannerPagerAdapter;

/**
 * 广告自动翻页, 每3秒一次
 */
class AdvertScrollTask implements Runnable {
	final BaseActivity activity;
	final BannerPagerAdapter adapter;

	AdvertScrollTask(BaseActivity activity, BannerPagerAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		activity.advertViewPager.setCurrentItem(adapter.getNextPage());
		// Each run schedules the next one, so the loop goes on until this instance is removed from
		// the handler.
		activity.handler.postDelayed(this, 3 * 1000);
	}
}
