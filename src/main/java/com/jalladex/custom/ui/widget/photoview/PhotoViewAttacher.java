/*
 * Adds zoom to an ImageView in matrix scale mode. baseMatrix fits the drawable centered in the
 * view, suppMatrix holds the user's zoom and pan, and apply multiplies them into drawMatrix and
 * sets it on the view. Touches go first to a manual one-finger drag, then to a
 * ScaleGestureDetector for pinches and a GestureDetector for single and double taps. Every change
 * to suppMatrix is followed by checkBoundsAndApply, which pulls the image back so no gap shows.
 * The parent is told not to intercept on touch down, and is released when a mostly horizontal drag
 * reaches an edge.
 */
package com.jalladex.custom.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放：图片先按视图大小居中适配（baseMatrix），
 * 用户的缩放和拖动记在 suppMatrix，两者相乘设为 ImageView 的矩阵。
 * 未放大或拖到边时把横向滑动交还父视图（ViewPager 可以翻页）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

	public interface OnPhotoTapListener {
		/** x、y 为点在图片上的相对位置（0~1） */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * These levels are relative to the fitted size, because getScale reads suppMatrix alone; 1 is
	 * the fitted picture.
	 */
	static final float MIN_SCALE = 1f;
	static final float MID_SCALE = 2f;
	static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * getDisplayRect returns this shared rectangle, so callers must read it before the next call
	 * overwrites it.
	 */
	private final RectF displayRect = new RectF();
	/**
	 * Scratch array for Matrix.getValues, reused on each call.
	 */
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;
	private float lastX;
	private float lastY;

	PhotoViewAttacher(ImageView view) {
		imageView = view;
		// The view uses its image matrix only in MATRIX scale type.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps outside the drawn picture, such as in its letterbox margins, are ignored.
				// Example: with a rect from x 100 to 300, a tap at x 150 reports 0.25.
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 1 -> 2 -> 3 -> 1 倍循环
				float scale = getScale();
				// The small tolerance lets float drift after pinching, such as 1.999, count as
				// reaching a level. From 3, a double tap scales by 1/3 back to the fitted size.
				float target = scale < MID_SCALE - 0.01f ? MID_SCALE : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkBoundsAndApply();
				return true;
			}
		});
	}

	void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** 图片或视图大小变了：重新适配并还原缩放 */
	void update() {
		// Both resets drop any zoom. With no drawable or no size yet, baseMatrix stays identity.
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth();
		int vh = imageView.getHeight();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only gets scales and translations here, so its x scale equals the zoom.
		return values[Matrix.MSCALE_X];
	}

	/** 图片当前在视图中的位置，没有图片时为 null */
	RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's own bounds through the current draw matrix, so apply must have run
		// first.
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/** 不让图片留出空边：比视图小就居中，比视图大就贴边。返回横向是否被拦住 */
	private boolean checkBoundsAndApply() {
		apply();
		RectF rect = getDisplayRect();
		if (rect == null) {
			return true;
		}
		float dx = boundDelta(rect.left, rect.right, imageView.getWidth());
		float dy = boundDelta(rect.top, rect.bottom, imageView.getHeight());
		suppMatrix.postTranslate(dx, dy);
		apply();
		// True when the horizontal pan had to be corrected or the picture is no wider than the
		// view, meaning there is no room left to pan sideways.
		return dx != 0 || rect.width() <= imageView.getWidth();
	}

	private static float boundDelta(float start, float end, int size) {
		// There are three cases. If the content fits, it is centered. If a gap shows at the start,
		// it shifts back. If a gap shows at the end, it shifts forward. Example: start 50, end
		// 250, size 400 gives (400-200)/2 - 50 = 50, moving the content to 100..300.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				// Claims the gesture, so a paging parent does not intercept while the picture is
				// being panned.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后从剩下那一指接着拖
			int remain = ev.getActionIndex() == 0 ? 1 : 0;
			// Resetting the last position here avoids a jump on the next move, because the
			// remaining finger is elsewhere.
			lastX = ev.getX(remain);
			lastY = ev.getY(remain);
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only with one finger and no pinch running, so a pinch is not also read as a
			// pan.
			if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				float dx = ev.getX() - lastX;
				float dy = ev.getY() - lastY;
				lastX = ev.getX();
				lastY = ev.getY();
				suppMatrix.postTranslate(dx, dy);
				boolean atEdge = checkBoundsAndApply();
				// Only a mostly horizontal drag that hit an edge hands the gesture back for the
				// parent to page; a vertical drag keeps it.
				if (atEdge && Math.abs(dx) > Math.abs(dy) && parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		}
		// Both detectors see every event, including the down and the moves already used by the
		// drag logic above.
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// The factor is clamped so the zoom stays within 1..3. At zoom 2.5, a factor of 1.5
		// becomes 3/2.5 = 1.2.
		factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
		suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBoundsAndApply();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
