/*
 * Vertical letter index in which the letters share the height evenly. A touch maps its y to a
 * letter, highlights it, and calls the listener only when the letter changes; lifting the finger
 * clears the highlight. setLetters also sets the text size, so it should run before the view is
 * drawn.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母条：字母竖排均分高度，手指按下或滑过某个字母时回调该字母。
 */
public class QuickLetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onLetterChanged(String letter);
	}

	private final List<String> letters = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	/** 当前按着的字母，没按为 -1 */
	private int chosen = -1;

	public QuickLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置要显示的字母，context 用来按屏幕密度换算字号 */
	public void setLetters(Context context, List<String> list) {
		letters.clear();
		letters.addAll(list);
		// 12sp is converted to pixels for the device's density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
		// Reset so an index from the previous list is not highlighted.
		chosen = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = letters.size();
		if (count == 0) {
			return;
		}
		if (chosen >= 0) {
			// A light translucent dark background marks that a letter is being held.
			canvas.drawColor(0x22000000);
		}
		// For example, a height of 520 with 26 letters gives 20 px per row.
		float itemHeight = (float) getHeight() / count;
		for (int i = 0; i < count; i++) {
			String letter = letters.get(i);
			paint.setColor(i == chosen ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == chosen);
			float x = (getWidth() - paint.measureText(letter)) / 2;
			// Centres each glyph vertically in its row; ascent is negative, so subtracting it and
			// the descent balances the baseline.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letter, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = letters.size();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Consumed even when nothing can be chosen, so the rest of the gesture still comes
			// here.
			if (count == 0 || getHeight() == 0) {
				return true;
			}
			// With height 520 and 26 letters, y = 45 gives 45/520*26 = 2.25, so index 2.
			int index = (int) (event.getY() / getHeight() * count);
			// Clamped because a finger dragged above or below the view reports y outside
			// 0..height.
			index = Math.max(0, Math.min(count - 1, index));
			// Fires once per letter, not on every move event.
			if (index != chosen) {
				chosen = index;
				if (listener != null) {
					listener.onLetterChanged(letters.get(index));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
