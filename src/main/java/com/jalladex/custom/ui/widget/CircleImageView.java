/*
 * Draws the image as a circle. onDraw gets a bitmap, scales it center-crop style to cover the
 * view's inscribed circle, and paints it through a BitmapShader. An optional border is then
 * stroked inside the edge. Other drawable types are rendered once into an ARGB bitmap and reused
 * until a different drawable is set.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.res.ResourceIds.StyleableIds;

/**
 * 圆形头像：图片按中心裁剪画在圆里，可带一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/**
	 * Border width in pixels, 0 by default; a value of 0 skips the border stroke.
	 */
	private final int borderWidth;
	/** 非位图的 Drawable 画成位图后缓存 */
	private Drawable cachedDrawable;
	/**
	 * Always the rendering of cachedDrawable.
	 */
	private Bitmap cachedBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleImageView);
		borderWidth = a.getDimensionPixelSize(StyleableIds.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(StyleableIds.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 200x100 view gives centre (100,50) and radius 50.
		float radius = Math.min(cx, cy);
		// The larger ratio makes the image cover the circle. For a 400x200 bitmap and radius 50,
		// max(0.25, 0.5) = 0.5 scales it to 200x100, so the height fits and the sides are cropped.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre sits on the view's centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The image shrinks by the full border width, and the stroke, centred on its path, is
		// drawn half a width in. With radius 50 and border 4, the image ends at 46 and the stroke
		// at 48 covers 46–50.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// Bitmap drawables are used directly, and the cache is bypassed.
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Compared by identity, so redrawing the same drawable with new content still uses the old
		// cached bitmap.
		if (d != cachedDrawable) {
			// Drawables with no intrinsic size take the view's size; before layout that is 0, and
			// nothing is drawn.
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
			if (w <= 0 || h <= 0) {
				return null;
			}
			cachedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(cachedBitmap);
			d.setBounds(0, 0, w, h);
			d.draw(c);
			cachedDrawable = d;
		}
		return cachedBitmap;
	}
}
