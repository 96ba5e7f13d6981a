/*
 * Holds the color as hsv plus a separate alpha. The panels draw from this state, their touches
 * write into it, and the hex box parses into it. Every change passes through refresh, which
 * repaints the swatch and panels and can rewrite the hex text. Only user edits reach the listener,
 * through onUserColor. setColors and setAlphaSliderEnabled refresh without a callback.
 */
package com.jalladex.custom.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.toolkit.ScreenUtil;

/**
 * 取色板：饱和度/明度方块、色相条、透明度条（可关），下面一行是旧色、新色和16进制输入框（可关）。
 * 子视图在代码里建；用户改了颜色就回调 ColorChangedListener，带上 setTag 给的 tag。
 */
public class ColorPickerLinearLayout extends LinearLayout {

	public interface ColorChangedListener {
		void onColorChanged(int color, Object tag);
	}

	private static final int PANEL_SV = 0;
	private static final int PANEL_HUE = 1;
	private static final int PANEL_ALPHA = 2;

	/**
	 * Hue in 0–360, saturation and value in 0–1, as Color.colorToHSV fills them.
	 */
	private final float[] hsv = {0f, 0f, 0f};
	/**
	 * Kept even while the alpha slider is off; only currentColor forces the color opaque then.
	 */
	private int alpha = 0xFF;
	private boolean alphaEnabled;
	private ColorChangedListener listener;
	private Object colorTag;

	private final ColorPanel svPanel;
	private final ColorPanel huePanel;
	private final ColorPanel alphaPanel;
	private final View oldColorPanel;
	private final View newColorPanel;
	private final EditText hexEdit;
	/** 代码在改输入框时不当作用户输入 */
	private boolean settingHex;

	public ColorPickerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		svPanel = new ColorPanel(context, PANEL_SV);
		addView(svPanel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(150)));
		huePanel = new ColorPanel(context, PANEL_HUE);
		addView(huePanel, barParams());
		alphaPanel = new ColorPanel(context, PANEL_ALPHA);
		alphaPanel.setVisibility(GONE);
		addView(alphaPanel, barParams());

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		oldColorPanel = new View(context);
		row.addView(oldColorPanel, new LayoutParams(0, dp(32), 1f));
		newColorPanel = new View(context);
		row.addView(newColorPanel, new LayoutParams(0, dp(32), 1f));
		hexEdit = new EditText(context);
		hexEdit.setSingleLine();
		hexEdit.setVisibility(GONE);
		hexEdit.addTextChangedListener(new HexWatcher());
		row.addView(hexEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.5f));
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = dp(8);
		addView(row, rowParams);
		// The initial state is opaque black, so the box reads "#ff000000".
		refresh(true);
	}

	public void setOnColorChangedListener(ColorChangedListener listener) {
		this.listener = listener;
	}

	/** 回调时带回的 tag */
	public void setTag(ColorChangedListener listener, Object tag) {
		// Only the tag is stored; the listener is registered through setOnColorChangedListener.
		colorTag = tag;
	}

	public void setHexValueEnabled(boolean enabled) {
		hexEdit.setVisibility(enabled ? VISIBLE : GONE);
	}

	/** 关掉时颜色一律不透明 */
	public void setAlphaSliderEnabled(boolean enabled) {
		alphaEnabled = enabled;
		alphaPanel.setVisibility(enabled ? VISIBLE : GONE);
		// Refreshes because the displayed color switches between the stored alpha and opaque.
		refresh(true);
	}

	/** oldColor 显示在旧色块上作对比，取色板从 newColor 开始取；不回调 */
	public void setColors(int oldColor, int newColor) {
		oldColorPanel.setBackgroundColor(oldColor);
		Color.colorToHSV(newColor, hsv);
		alpha = Color.alpha(newColor);
		// Both the swatch and the hex text follow newColor here.
		refresh(true);
	}

	/** "RRGGBB" 或 "AARRGGBB"，可带 #；六位的为不透明 */
	public static int parseHexColor(String hex) {
		// "80ff0000" becomes "#80ff0000", red at about half alpha. Color.parseColor throws
		// IllegalArgumentException on bad input, which HexWatcher catches.
		return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
	}

	/** "#aarrggbb" */
	public static String toHexString(int color) {
		// Zero-padded to eight digits, and a negative int prints as unsigned hex, so 0xff00ff00
		// gives "#ff00ff00".
		return String.format("#%08x", color);
	}

	private int currentColor() {
		// With the slider off, an alpha typed into the hex box is stored but not shown.
		return Color.HSVToColor(alphaEnabled ? alpha : 0xFF, hsv);
	}

	private void refresh(boolean updateHex) {
		int color = currentColor();
		newColorPanel.setBackgroundColor(color);
		if (updateHex) {
			// afterTextChanged runs inside setText, so the flag must be set around it for
			// HexWatcher to skip the code's own text.
			settingHex = true;
			hexEdit.setText(toHexString(color));
			settingHex = false;
		}
		svPanel.invalidate();
		huePanel.invalidate();
		alphaPanel.invalidate();
	}

	/** 用户改了颜色 */
	private void onUserColor(boolean fromHex) {
		// Edits from the hex box do not rewrite it, so the text stays as typed; typing "ff0000" is
		// not replaced by "#ffff0000".
		refresh(!fromHex);
		if (listener != null) {
			listener.onColorChanged(currentColor(), colorTag);
		}
	}

	private int dp(int value) {
		return ScreenUtil.dipToPx(getContext(), value);
	}

	private LayoutParams barParams() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(24));
		params.topMargin = dp(8);
		return params;
	}

	/** 16进制输入满六位或八位且合法时取用 */
	private class HexWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (settingHex) {
				return;
			}
			String text = s.toString().trim();
			// For example, "#12345" has 5 digits and is ignored until more are typed.
			int digits = text.startsWith("#") ? text.length() - 1 : text.length();
			if (digits != 6 && digits != 8) {
				return;
			}
			try {
				int color = parseHexColor(text);
				// hsv and alpha change only after parsing succeeds, so invalid text leaves the
				// color as it was.
				Color.colorToHSV(color, hsv);
				alpha = Color.alpha(color);
				onUserColor(true);
			} catch (IllegalArgumentException e) {
				// 不是合法的色值，等用户继续输入
			}
		}
	}

	/** 画色块或色条，触摸时改对应的分量 */
	private class ColorPanel extends View {
		private final int type;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ColorPanel(Context context, int type) {
			super(context);
			this.type = type;
			markPaint.setStyle(Paint.Style.STROKE);
			markPaint.setStrokeWidth(dp(2));
			markPaint.setColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			if (type == PANEL_SV) {
				// 横向饱和度（白到纯色），纵向明度（上亮下黑）
				int pure = Color.HSVToColor(new float[] {hsv[0], 1f, 1f});
				// The left edge is white and the right edge is the pure hue at full saturation and
				// value.
				paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, pure, Shader.TileMode.CLAMP));
				canvas.drawRect(0, 0, w, h, paint);
				// A transparent-to-black overlay darkens the square towards the bottom.
				paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
				canvas.drawRect(0, 0, w, h, paint);
				// The marker sits at (s·w, (1−v)·h); on a 200x150 panel, s 0.5 and v 0.75 put it
				// at (100, 37.5).
				canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, dp(6), markPaint);
				return;
			}
			float x;
			if (type == PANEL_HUE) {
				// Seven stops at 0, 60 … 360 degrees; 360 equals 0, so the bar is red at both
				// ends.
				int[] colors = new int[7];
				for (int i = 0; i < colors.length; i++) {
					colors[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
				}
				paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
				x = hsv[0] / 360f * w;
			} else {
				int color = Color.HSVToColor(hsv);
				// Runs from the current color at zero alpha to the same color fully opaque.
				paint.setShader(new LinearGradient(0, 0, w, 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
				// Alpha 128 on a 255 px bar puts the marker at about x = 128.
				x = alpha / 255f * w;
			}
			canvas.drawRect(0, 0, w, h, paint);
			canvas.drawRect(x - dp(2), 0, x + dp(2), h, markPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getActionMasked();
			// Because && binds tighter than ||, up, cancel and any touch on a zero-size panel are
			// consumed without a change.
			if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE || getWidth() == 0 || getHeight() == 0) {
				return true;
			}
			if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
				// Stops scrolling parents from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			float fx = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
			float fy = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
			if (type == PANEL_SV) {
				hsv[1] = fx;
				hsv[2] = 1f - fy;
			} else if (type == PANEL_HUE) {
				// Capped so a touch at the right edge stays below 360, the top of the hue range
				// colorToHSV returns.
				hsv[0] = Math.min(fx * 360f, 359.9f);
			} else {
				// A touch halfway across rounds 127.5 up to 128.
				alpha = Math.round(fx * 255);
			}
			// Passing false makes refresh also rewrite the hex box to match.
			onUserColor(false);
			return true;
		}
	}
}
