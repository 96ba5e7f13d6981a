/*
 * Side menu that wraps an activity's content. attachToActivity moves the decor view's first child
 * into this layout, above a background view and the right menu layer, and puts this layout in its
 * place. Opening animates the content to a smaller scale and slides it left, so the menu shows on
 * the right from 30% of the width. Closing animates the content back and hides the menu layer
 * afterwards. dispatchTouchEvent detects horizontal swipes before any child, and sends the
 * children a cancel once a swipe opens or closes the menu.
 */
package com.jalladex.custom.ui.widget.residemenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：把 Activity 的内容放在菜单之上，打开时内容缩小并左移，露出右侧菜单。
 */
public class ResideMenu extends FrameLayout {
	private static final int DIRECTION_RIGHT = 1;
	private static final float MENU_RATIO = 0.7f;		// 菜单占的宽度比例
	private static final long ANIM_DURATION = 250;

	private final View backgroundView;
	private final FrameLayout rightMenuLayout;
	private View contentView;
	private final List<View> ignoredViews = new ArrayList<View>();
	private MenuStateListener menuListener;
	private float scaleValue = 0.5f;
	/**
	 * -1 means no direction is disabled.
	 */
	private int disabledDirection = -1;
	private boolean opened;

	// 手势状态
	private final int touchSlop;
	private float downX, downY;
	private boolean swipeIgnored, swiped;

	public interface MenuStateListener {
		void onMenuOpened();

		void onMenuClosed();
	}

	public ResideMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		backgroundView = new View(activity);
		// Child order sets drawing order: background, then menu, then the content, which
		// attachToActivity adds last so it draws on top.
		addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rightMenuLayout = new FrameLayout(activity);
		rightMenuLayout.setVisibility(INVISIBLE);
		addView(rightMenuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setRightMenuView(View menuView) {
		rightMenuLayout.removeAllViews();
		rightMenuLayout.addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 菜单背景层的颜色 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundView.setBackgroundColor(color);
	}

	public void setBackgroundVisible(int visibility) {
		backgroundView.setVisibility(visibility);
	}

	/** 把 Activity 的内容移进菜单，再把菜单放进窗口 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		contentView = decor.getChildAt(0);
		// The content is removed from the decor before it is added here, because a view can have
		// only one parent.
		decor.removeViewAt(0);
		addView(contentView);
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void setMenuListener(MenuStateListener listener) {
		this.menuListener = listener;
	}

	public void setSwipeDirectionDisable(int direction) {
		this.disabledDirection = direction;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu(int direction) {
		// Only the right menu exists. Other directions, and calls made before attachToActivity, do
		// nothing.
		if (direction != DIRECTION_RIGHT || contentView == null)
			return;
		int width = getWidth();
		// The menu starts after the left 30% of the width: at 300 px on a 1000 px wide layout.
		rightMenuLayout.setPadding((int) (width * (1 - MENU_RATIO)), 0, 0, 0);
		rightMenuLayout.setVisibility(VISIBLE);
		contentView.setPivotX(0);
		contentView.setPivotY(contentView.getHeight() / 2f);
		contentView.animate().cancel();
		// With the pivot at the left edge, the scaled content spans 0..width*scale, and the
		// translation moves its right edge to where the menu starts. Example: width 1000 and scale
		// 0.5 give 300 - 500 = -200, so the content spans -200..300.
		contentView.animate().scaleX(scaleValue).scaleY(scaleValue)
				.translationX(width * (1 - MENU_RATIO) - width * scaleValue).setDuration(ANIM_DURATION).start();
		opened = true;
		if (menuListener != null)
			menuListener.onMenuOpened();
	}

	/** 动画关闭菜单 */
	public void closeMenu() {
		if (contentView == null)
			return;
		contentView.animate().cancel();
		contentView.animate().scaleX(1f).scaleY(1f).translationX(0).setDuration(ANIM_DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// Checked at the end, because the menu may have been reopened while the
						// close was still animating.
						if (!opened)
							rightMenuLayout.setVisibility(INVISIBLE);
					}
				}).start();
		// State and listener update at once, not when the animation ends.
		setClosed();
	}

	/** 立即关闭菜单，不要动画 */
	public void dismissMenu() {
		if (contentView == null)
			return;
		contentView.animate().cancel();
		contentView.setScaleX(1f);
		contentView.setScaleY(1f);
		contentView.setTranslationX(0);
		rightMenuLayout.setVisibility(INVISIBLE);
		setClosed();
	}

	private void setClosed() {
		opened = false;
		if (menuListener != null)
			menuListener.onMenuClosed();
	}

	private boolean isInIgnoredView(MotionEvent ev) {
		int[] location = new int[2];
		for (View v : ignoredViews) {
			if (!v.isShown())
				continue;
			v.getLocationOnScreen(location);
			// Raw screen coordinates are compared, because ignored views can sit anywhere in the
			// hierarchy.
			if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + v.getWidth()
					&& ev.getRawY() >= location[1] && ev.getRawY() < location[1] + v.getHeight())
				return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			swiped = false;
			// Ignoring applies only while closed, so an open menu can always be swiped shut.
			swipeIgnored = !opened && (disabledDirection == DIRECTION_RIGHT || isInIgnoredView(ev));
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			if (!swiped && !swipeIgnored && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
				// 向左滑打开右侧菜单，向右滑关闭
				if (!opened && dx < 0) {
					swiped = true;
					openMenu(DIRECTION_RIGHT);
				} else if (opened && dx > 0) {
					swiped = true;
					closeMenu();
				}
				// Children get a cancel, so a list or button that saw the down does not also act
				// on the swipe.
				if (swiped) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			break;
		default:
			break;
		}
		// After a swipe, this layout consumes the rest of the gesture.
		if (swiped)
			return true;
		// 菜单打开时点在缩小的内容上：关闭菜单
		if (opened && ev.getX() < rightMenuLayout.getPaddingLeft()) {
			// Every event in that area is swallowed, not only the up, so the content's children
			// never see part of a gesture.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP)
				closeMenu();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
