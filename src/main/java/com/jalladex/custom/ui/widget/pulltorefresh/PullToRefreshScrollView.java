/*
 * Wraps a ScrollView in the pull-to-refresh base, letting a pull start only while the scroll view
 * sits at its very top.
 */
package com.jalladex.custom.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView 容器。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPull(ScrollView view) {
		return view.getScrollY() == 0;
	}
}
