/*
 * Horizontal cover flow built on Gallery. Each child gets a static transformation whose alpha,
 * Y-axis rotation and scale depend on how far its center sits from the control's center, in item
 * widths clamped to [-1, 1]. drawChild also desaturates off-center children through an offscreen
 * layer. Both paths call offsetOf, so the two effects stay in step.
 * setStaticTransformationsEnabled in each constructor is what makes Gallery ask for the
 * transformation at all.
 */
package com.jalladex.custom.ui.widget.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 横向封面流：选中项居中，两侧的项按离中心的距离旋转、缩小、变淡、褪色。
 * 滚动、惯性、选中与点击回调都由 {@link Gallery} 完成。
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	private static final float UNSELECTED_SCALE = 0.8f;	// 离开中心一个项宽时的缩放

	private float unselectedAlpha = 1f;
	private float unselectedSaturation = 1f;
	private int maxRotation;
	private float scaleDownGravity = 0.5f;
	/**
	 * Created on first use, and only when a rotation is set.
	 */
	private Camera camera;
	private final Paint saturationPaint = new Paint();
	private final ColorMatrix colorMatrix = new ColorMatrix();

	public FancyCoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	/** 两侧项最大的旋转角度（绕 Y 轴） */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	/** 缩小时的纵向基点：0 顶部对齐，1 底部对齐 */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	/** 两侧项的饱和度：1 不变，0 灰色 */
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
		invalidate();
	}

	/** 项中心离控件中心的距离，以项宽计，限制在 [-1, 1] */
	private float offsetOf(View child) {
		// Center of the padded content area, not of the whole view.
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// A zero-width child that is not laid out yet counts as centered: it gets no effect, and
		// the division below never hits zero.
		if (child.getWidth() == 0)
			return 0;
		float offset = (childCenter - center) / (float) child.getWidth();
		return Math.max(-1f, Math.min(1f, offset));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float offset = offsetOf(child);
		float distance = Math.abs(offset);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// Linear fade. With unselectedAlpha 0.4 and distance 0.5 the alpha is 1 - 0.5*0.6 = 0.7.
		t.setAlpha(1f - distance * (1f - unselectedAlpha));

		float w = child.getWidth(), h = child.getHeight();
		Matrix matrix = t.getMatrix();
		if (maxRotation != 0) {
			if (camera == null)
				camera = new Camera();
			camera.save();
			// Rotation grows linearly with offset. With maxRotation 45, a child one item width to
			// the right rotates by -45 degrees and its mirror on the left by +45.
			camera.rotateY(-offset * maxRotation);
			camera.getMatrix(matrix);
			camera.restore();
			// Camera rotates about the origin, so the child's center is moved to the origin before
			// the rotation and moved back after it.
			matrix.preTranslate(-w / 2, -h / 2);
			matrix.postTranslate(w / 2, h / 2);
		}
		float scale = 1f - distance * (1f - UNSELECTED_SCALE);
		// Scaling pivots on the horizontal center and on a vertical point set by scaleDownGravity,
		// so 1 keeps the bottoms aligned. At distance 1 the scale is 0.8, and at 0.5 it is 0.9.
		matrix.postScale(scale, scale, w / 2, h * scaleDownGravity);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float distance = Math.abs(offsetOf(child));
		// Full saturation or a centered child skips the offscreen layer.
		if (unselectedSaturation >= 1f || distance == 0)
			return super.drawChild(canvas, child, drawingTime);
		colorMatrix.setSaturation(1f - distance * (1f - unselectedSaturation));
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The layer's paint applies the color filter when the layer is composited, so the whole
		// child is desaturated. restoreToCount releases the layer.
		int count = canvas.saveLayer(null, saturationPaint);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}
}
