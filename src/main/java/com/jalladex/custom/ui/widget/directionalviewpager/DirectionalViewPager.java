/*
 * Lets a ViewPager page either sideways or up and down. In vertical mode each touch event is
 * copied with x and y swapped and rescaled to the view's aspect, so the stock horizontal paging
 * logic reads a vertical drag as a horizontal one. At draw time each page's horizontal offset from
 * the scroll position is undone along x and applied again along y. setOrientation only flips the
 * flag and redraws, so a switch during a gesture changes how the next event is read.
 */
package com.jalladex.custom.ui.widget.directionalviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可横向或纵向翻页的 ViewPager。纵向时把手势的 x、y 对调交给 ViewPager，
 * 绘制时把每页的横向偏移换成纵向偏移。
 */
public class DirectionalViewPager extends ViewPager {
	/**
	 * Only this value turns vertical mode on; any other orientation value means horizontal.
	 */
	private static final int VERTICAL = 1;

	private boolean vertical;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 横向，1 纵向 */
	public void setOrientation(int orientation) {
		vertical = orientation == VERTICAL;
		invalidate();
	}

	/** 把纵向手势换成横向手势 */
	private MotionEvent swapXY(MotionEvent ev) {
		// The copy keeps action, time and pointers; only its location changes below.
		MotionEvent swapped = MotionEvent.obtain(ev);
		float width = getWidth(), height = getHeight();
		// Example on a 400×800 view: a touch at (100, 600) becomes (600/800*400, 100/400*800) =
		// (300, 200). With zero width or height the copy keeps its coordinates and nothing is
		// divided by zero.
		if (width > 0 && height > 0)
			swapped.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return swapped;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!vertical)
			return super.onInterceptTouchEvent(ev);
		MotionEvent swapped = swapXY(ev);
		boolean intercepted = super.onInterceptTouchEvent(swapped);
		// The copy came from obtain, so it goes back to the pool once the superclass has read it.
		swapped.recycle();
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!vertical)
			return super.onTouchEvent(ev);
		MotionEvent swapped = swapXY(ev);
		boolean handled = super.onTouchEvent(swapped);
		swapped.recycle();
		return handled;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (!vertical || getWidth() == 0)
			return super.drawChild(canvas, child, drawingTime);
		// 页面横向离当前位置的距离，换成同样比例的纵向距离
		float dx = child.getLeft() - getScrollX();
		int count = canvas.save();
		// Example with width 400 and height 800: a page at left 400 with scrollX 0 has dx 400, so
		// translating by (-400, 800) draws it one full height below instead of one width to the
		// right.
		canvas.translate(-dx, dx / getWidth() * getHeight());
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}
}
