/*
 * Every position crossing the API is translated. getCurrentItem, setCurrentItem and the page
 * listener callbacks use real positions, while the underlying ViewPager uses internal ones. With
 * zero or one page no copies are added, and positions pass through unchanged.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接的 ViewPager：两页以上时在两端各多放一页（最后一页、第一页的副本），
 * 翻到副本上停下时悄悄跳回对应的真实页。对外的页码都是真实页码。
 */
public class LoopViewPager extends ViewPager {
	/**
	 * The caller's adapter; every position it receives is a real position.
	 */
	private PagerAdapter realAdapter;
	/**
	 * The caller's listener. ViewPager's own listener slot always holds LoopPageListener, which
	 * forwards to this one.
	 */
	private OnPageChangeListener outerListener;

	public LoopViewPager(Context context) {
		super(context);
		// The call uses super to bypass the override below, which would only store the listener.
		super.setOnPageChangeListener(new LoopPageListener());
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new LoopPageListener());
	}

	private int realCount() {
		return realAdapter == null ? 0 : realAdapter.getCount();
	}

	private boolean looping() {
		return realCount() > 1;
	}

	/** 内部页码 -> 真实页码 */
	private int toRealPosition(int position) {
		if (!looping())
			return position;
		int count = realCount();
		// Internal p maps to (p-1) mod count. With 3 pages, internal 0→2, 1→0, 3→2 and 4→0. Adding
		// count keeps (0-1)%3 = -1 from producing a negative index.
		return ((position - 1) % count + count) % count;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		realAdapter = adapter;
		// ViewPager sees only the wrapper; the caller's adapter is kept in realAdapter.
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		// Starts on internal 1, the first real page, so the copy at 0 is there to swipe back to.
		if (looping())
			super.setCurrentItem(1, false);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outerListener = listener;
	}

	@Override
	public int getCurrentItem() {
		return toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (!looping()) {
			super.setCurrentItem(item, smoothScroll);
			return;
		}
		// Snapping first ensures super.getCurrentItem() is a real page before the target is worked
		// out.
		snapFromCopy();
		int target = item + 1;
		// 从最后一页往后滑到第一页：滑到尾部的副本，保持同一方向
		if (smoothScroll && item == 0 && super.getCurrentItem() == realCount())
			target = realCount() + 1;
		// Real item i sits at internal i+1. With 3 pages on internal 3, a smooth setCurrentItem(0)
		// targets internal 4, the copy of the first page, so it animates forward; the idle snap
		// then moves to internal 1.
		super.setCurrentItem(target, smoothScroll);
	}

	/** 停在两端的副本上时，跳到对应的真实页 */
	private void snapFromCopy() {
		int position = super.getCurrentItem();
		// Internal 0 and count+1 are the copies; with 3 pages, internal 4 maps to real 0 and snaps
		// to internal 1.
		if (position == 0 || position == realCount() + 1)
			super.setCurrentItem(toRealPosition(position) + 1, false);
	}

	@Override
	public void setCurrentItem(int item) {
		// The one-argument form always animates.
		setCurrentItem(item, true);
	}

	private class LoopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Two more positions than real pages, for the copies at each end.
			return looping() ? realCount() + 2 : realCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both a copy and its real page are built from the same real position, so the real
			// adapter may be asked for one position twice at once.
			return realAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			realAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			realAdapter.startUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			realAdapter.setPrimaryItem(container, toRealPosition(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			realAdapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}
	}

	private class LoopPageListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The position is translated but the offset and pixels are not. Dragging between
			// internal 0 and 1 reports the real last page with the raw offset.
			if (outerListener != null)
				outerListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			if (outerListener != null)
				outerListener.onPageSelected(toRealPosition(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Snapping on idle means a swipe never comes to rest on a copy.
			if (state == SCROLL_STATE_IDLE && looping())
				snapFromCopy();
			if (outerListener != null)
				outerListener.onPageScrollStateChanged(state);
		}
	}
}
