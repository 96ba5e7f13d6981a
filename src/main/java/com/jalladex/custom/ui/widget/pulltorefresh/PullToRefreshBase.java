/*
 * Vertical LinearLayout with a RefreshHeaderView as its first child. Subclasses add the scrollable
 * view, register it with setRefreshableView, and report through isReadyForPull when it is at its
 * top. Interception watches for a downward move past touch slop while that view is at the top,
 * then takes over the gesture. onTouchEvent feeds the pull distance to the header and, on release,
 * asks it whether to start refreshing, which calls the listener. onRefreshComplete has to be
 * called to collapse the header before another pull can work.
 */
package com.jalladex.custom.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：顶部是刷新头，下面是可刷新的视图；视图在顶部时向下拉即可刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private final RefreshHeaderView headerView;
	private final int touchSlop;
	private T refreshableView;
	private OnRefreshListener refreshListener;
	private float downY;
	private boolean pulling;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new RefreshHeaderView(context);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 可刷新的视图是否已在顶部 */
	protected abstract boolean isReadyForPull(T view);

	public void setRefreshableView(T view) {
		this.refreshableView = view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		headerView.reset();
	}

	private boolean canPull() {
		return refreshableView != null && isReadyForPull(refreshableView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward movement counts. An upward drag, or any drag while the view is
			// scrolled down, never starts a pull.
			if (ev.getY() - downY > touchSlop && canPull())
				pulling = true;
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			// A down arriving here means no child took it. Claiming it only when ready lets the
			// rest of the gesture come to this method.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!pulling && ev.getY() - downY > touchSlop && canPull())
				pulling = true;
			if (pulling)
				headerView.pull(ev.getY() - downY);
			return pulling;
		case MotionEvent.ACTION_UP:
			if (pulling) {
				pulling = false;
				// The final position is applied before release, so the height that release checks
				// matches where the finger lifted.
				headerView.pull(ev.getY() - downY);
				if (headerView.release() && refreshListener != null)
					refreshListener.onRefresh();
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// A cancelled pull collapses the header without refreshing.
				headerView.pull(0);
			}
			return false;
		default:
			return pulling;
		}
	}
}
