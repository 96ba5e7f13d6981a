/*
 * On each ACTION_DOWN while the view is enabled, records the touch point and the start time.
 * dispatchDraw then paints a white circle over the children whose radius grows and whose alpha
 * fades with the elapsed fraction of 300 ms. It requests a frame each time until the time is up.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可点击的容器：按下时从触点画一圈向外扩散的波纹。
 */
public class RippleView extends RelativeLayout {
	private static final long RIPPLE_DURATION = 300;

	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleX, rippleY;
	/**
	 * -1 means no ripple is running.
	 */
	private long rippleStart = -1;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ripplePaint.setColor(0xffffffff);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
			rippleX = event.getX();
			rippleY = event.getY();
			rippleStart = SystemClock.uptimeMillis();
			invalidate();
		}
		// Starting a ripple consumes nothing; the event still goes to RelativeLayout's normal
		// handling, so clicks still work.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the ripple lies on top of them.
		super.dispatchDraw(canvas);
		if (rippleStart < 0)
			return;
		// A negative rippleStart was already handled above, so this is the elapsed fraction of the
		// animation.
		float progress = (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_DURATION;
		if (progress >= 1f) {
			rippleStart = -1;
			return;
		}
		// 半径从 0 扩到能盖住整个控件，同时渐渐透明
		float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
		// Alpha fades from 90 at the start to 0 at the end.
		ripplePaint.setAlpha((int) (90 * (1f - progress)));
		// The full radius reaches the farthest corner. A 100x60 view touched at (20,10) gives
		// hypot(80,50) ≈ 94.3, so at progress 0.5 the radius is about 47.
		canvas.drawCircle(rippleX, rippleY, maxRadius * progress, ripplePaint);
		// Keeps redrawing; the check above clears rippleStart once progress reaches 1, ending the
		// loop.
		postInvalidateOnAnimation();
	}
}
