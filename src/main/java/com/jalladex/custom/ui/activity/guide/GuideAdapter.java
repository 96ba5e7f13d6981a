/*
 * Supplies the guide pages: one GuideImageFragment per drawable in PAGES, in order, with only the
 * last one flagged to show the enter button.
 */
package com.jalladex.custom.ui.activity.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.res.ResourceIds;

/** 引导页, 最后一页带进入按钮 */
class GuideAdapter extends FragmentPagerAdapter {

	private static final int[] PAGES = { ResourceIds.DrawableIds.guide_1, ResourceIds.DrawableIds.guide_2,
			ResourceIds.DrawableIds.guide_3, ResourceIds.DrawableIds.guide_4 };

	GuideAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// With four pages, position 3 gets true and positions 0–2 get false.
		return GuideImageFragment.newInstance(PAGES[position], position == PAGES.length - 1);
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}
}
