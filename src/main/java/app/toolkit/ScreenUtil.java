/*
 * Converts dip to pixels and reads the screen width from the display metrics.
 */
package app.toolkit;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {
	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 rounds to nearest: 3dip at density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
