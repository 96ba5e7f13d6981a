/*
 * Full-screen activity that pages through the guide with a DirectionalViewPager fed by a
 * GuideAdapter on the support fragment manager. The layout comes from getLayoutId, initViews
 * builds and attaches the pager, and bindListeners hides the navigation bar.
 */
package com.jalladex.custom.ui.activity.guide;

import app.res.ResourceIds;

import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.directionalviewpager.DirectionalViewPager;

public class GuideActivity extends BaseActivity {

	private DirectionalViewPager viewPager;

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_guide;
	}

	@Override
	protected void initViews() {
		viewPager = (DirectionalViewPager) findViewById(ResourceIds.ViewIds.guide_view_pager);
		GuideAdapter adapter = new GuideAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The orientation value 1 is passed to the pager unchanged.
		viewPager.setOrientation(1);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindListeners() {
		navBar.hide();
	}

}
