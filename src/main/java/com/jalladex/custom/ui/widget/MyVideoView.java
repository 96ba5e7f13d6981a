/*
 * VideoView that does not size itself to the video. getDefaultSize(0, spec) takes the spec's size
 * for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so the view fills whatever area its parent gives
 * it.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏播放用的 VideoView：不按视频比例缩小，铺满父布局给的大小。
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
