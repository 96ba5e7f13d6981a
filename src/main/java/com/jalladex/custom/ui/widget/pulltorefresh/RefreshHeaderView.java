/*
 * Pull-to-refresh header whose height is forced in onMeasure to visibleHeight. pull, release and
 * reset change that height and the hint text. The refreshing flag holds the header at the trigger
 * height and ignores pulls until reset.
 */
package com.jalladex.custom.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部：高度随下拉距离变化，文字提示当前状态。
 */
public class RefreshHeaderView extends TextView {
	private final int refreshHeight;	// 超过此高度松开即刷新
	private int visibleHeight;
	private boolean refreshing;

	public RefreshHeaderView(Context context) {
		super(context);
		// 60 dp converted to pixels.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setGravity(Gravity.CENTER);
	}

	/** 手指下拉了 distance 像素 */
	public void pull(float distance) {
		if (refreshing)
			return;
		// Height grows at half the finger distance, so a 60 dp trigger needs a 120 dp drag.
		setVisibleHeight((int) Math.max(0, distance / 2));
		setText(visibleHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
	}

	/** 手指松开：够高就进入刷新状态并返回 true，否则收起 */
	public boolean release() {
		if (refreshing)
			return false;
		if (visibleHeight >= refreshHeight) {
			refreshing = true;
			setText("正在刷新…");
			setVisibleHeight(refreshHeight);
			return true;
		}
		setVisibleHeight(0);
		return false;
	}

	/** 刷新结束，收起 */
	public void reset() {
		refreshing = false;
		setVisibleHeight(0);
	}

	private void setVisibleHeight(int height) {
		if (height != visibleHeight) {
			visibleHeight = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));
	}
}
