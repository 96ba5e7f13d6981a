/*
 * A static bridge between views and the app-wide ColorTheme kept by AppContext. getDefaultColors
 * defines the 18 slots: their order fixes what each index means, and their names key both the
 * scheme files and saved preferences. The apply and set methods read slots by index through
 * getColor and install backgrounds or text colors. Values are read at call time, so views styled
 * earlier keep their colors until they are styled again.
 */
package com.jalladex.custom.color;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.res.ResourceIds.ColorIds;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.StringIds;
import com.jalladex.custom.application.AppContext;

public class ThemeColors {

	/**
	 * Must equal the number of slots filled in getDefaultColors; valid indices run from 0 to
	 * ITEM_COUNT - 1.
	 */
	public static final int ITEM_COUNT = 18;

	/**
	 * 得到该颜色
	 * 
	 * @param index
	 * @return
	 */
	public static int getColor(int index) {

		// Goes through AppContext on each call, so it reflects the theme after any reload; an
		// index outside 0 to 17 throws.
		return getTheme().getColorValue(index);
	}

	/**
	 * 得到配色情况
	 * 
	 * @return
	 */
	public static ColorTheme getTheme() {

		return AppContext.getInstance().colorManager;
	}

	/**
	 * 返回18种颜色
	 * 
	 * @return
	 */
	public static ColorItem[] getDefaultColors() {

		// Every call creates new items, which is what lets ColorTheme.reload discard edits. The
		// second argument is the key looked up in the scheme properties and in SharedPreferences.
		// The slot order must stay fixed because callers use raw indices, such as 4 for
		// main_divider, 6 for main_btn, 10 for input and 16 for default text.
		ColorItem[] colors = new ColorItem[ITEM_COUNT];
		colors[0] = new ColorItem(StringIds.setting_color_nav_background,
				"nav_background");
		colors[1] = new ColorItem(StringIds.setting_color_background,
				"common_background");
		colors[2] = new ColorItem(StringIds.setting_color_assist_background,
				"assist_background");
		colors[3] = new ColorItem(StringIds.setting_color_inner_background,
				"inner_background");

		colors[4] = new ColorItem(StringIds.setting_color_main_divider,
				"main_divider");
		colors[5] = new ColorItem(StringIds.setting_color_nav_divider,
				"nav_divider");
		colors[6] = new ColorItem(StringIds.setting_color_main_btn, "main_btn");
		colors[7] = new ColorItem(StringIds.setting_color_gray_btn, "gray_btn");
		colors[8] = new ColorItem(StringIds.setting_color_main_btn_3_3,	"btn_color_3_3");
		colors[9] = new ColorItem(StringIds.setting_color_gray_btn_3_4,	"btn_color_3_4");
		colors[10] = new ColorItem(StringIds.setting_color_input, "input");

		colors[11] = new ColorItem(StringIds.setting_color_red_text, "red_text_color_1");
		colors[12] = new ColorItem(StringIds.setting_color_orange_text,	"orange_text_color_2");
		colors[13] = new ColorItem(StringIds.setting_color_white_text, "white_text_color_3");
		colors[14] = new ColorItem(StringIds.setting_color_gray_text, "gray_text_color_4");
		colors[15] = new ColorItem(StringIds.setting_color_nav_text,"nav_text_color_5");
		colors[16] = new ColorItem(StringIds.setting_color_main_text,"default_text_color_6");
		colors[17] = new ColorItem(StringIds.setting_color_my_account_text,	"black_text_color_7");

		return colors;
	}

	/**
	 * 应用主按钮背景
	 * 
	 * @param btn
	 */
	public static void applyMainButton(TextView btn) {

		applyButton(btn, 6, false);
	}

	/**
	 * 应用灰色按钮背景
	 * 
	 * @param btn
	 */
	public static void applyGrayButton(TextView btn) {

		applyButton(btn, 7, false);
	}

	/**
	 * 应用描边按钮
	 * 
	 * @param btn
	 */
	public static void applyOutlinedMainButton(TextView btn) {

		applyButton(btn, 6, true);
	}

	/**
	 * 应用描边按钮
	 * 
	 * @param btn
	 * @param colorIndex
	 */
	public static void applyOutlinedButton(TextView btn, int colorIndex) {
		applyButton(btn, colorIndex, true);
	}

	private static void applyButton(TextView btn, int colorIndex, boolean outlined) {

		// The background comes from createSelector, which dims the pressed state by forcing half
		// alpha.
		btn.setBackgroundDrawable(getTheme().createSelector(getColor(colorIndex), outlined));
		if (outlined) {
			// Outlined buttons have a transparent interior, so the text takes the stroke color.
			// Because downColor is 0, it dims to half alpha when pressed.
			btn.setTextColor(getTheme().createTextColors(getColor(colorIndex), 0));
		} else {
			// Filled buttons get text that contrasts with the fill: 0xFFFFFFFF yields black, and a
			// mid gray such as 0xFF808080 yields white.
			btn.setTextColor(ColorTheme.getContrastColor(getColor(colorIndex)));
		}
	}

	/**
	 * 应用输入框背景
	 * 
	 * @param et
	 */
	public static void applyInputBackground(View et) {

		// The border color comes from slot 10 and is read when the drawable is built.
		et.setBackgroundDrawable(getTheme().createInputBackground());
	}

	/**
	 * 应用按下时变色的背景
	 * 
	 * @param view
	 */
	public static void applyPressableBackground(View view) {

		// Shows slot 1 normally and slot 2 while pressed. If slot 2 holds 0, createStateDrawable
		// substitutes slot 1 at half alpha.
		view.setBackgroundDrawable(getTheme().createStateDrawable(getColor(1), getColor(2)));
	}

	/**
	 * 获取默认文字颜色
	 * 
	 * @return
	 */
	public static int getDefaultTextColor() 
	{return getColor(16);}

	
	public static Drawable getDividerDrawable() {
		// Creates a new ColorDrawable on each call, in slot 4, the main divider color.
		return new ColorDrawable(getColor(4));
	}

	/**
	 * 应用可勾选背景色和文字颜色
	 * 
	 * @param cb
	 */
	public static void applyCheckable(TextView cb) {

		cb.setBackgroundDrawable(getTheme().createCheckSelector());
		// Both parts follow the checked state: slots 3 and 2 for the background, and slots 14 and
		// 16 for the text.
		cb.setTextColor(getTheme().createCheckTextColors());
	}

	/**
	 * 设置导航分割线背景
	 * 
	 * @param view
	 */
	public static void setNavDividerBackground(View view) {
		view.setBackgroundColor(getColor(5));
	}

	/**
	 * 设置主分割线背景
	 * 
	 * @param view
	 */
	public static void setMainDividerBackground(View view) {
		view.setBackgroundColor(getColor(4));
	}

	/**
	 * 设置水平分割线背景
	 * 
	 * @param view
	 */
	public static void setHorizontalDivider(View view) {
		// Uses a fixed resource, so theme edits do not affect these dividers.
		view.setBackgroundResource(DrawableIds.divider_h);
	}

	/**
	 * 设置垂直分割线背景
	 * 
	 * @param view
	 */
	public static void setVerticalDivider(View view) {
		view.setBackgroundResource(DrawableIds.divider_v);
	}

	/**
	 * 设置辅助背景色
	 * 
	 * @param view
	 */
	public static void setAssistBackground(View view) {
		view.setBackgroundColor(getColor(2));
	}

	public static void applyNoBackground(View view) {
	}

	public static void applyWhiteBackground(View view) {
		// White is fixed rather than a theme slot; the pressed state becomes white at half alpha.
		view.setBackgroundDrawable(getTheme().createSelector(Color.WHITE, false));
	}

	// 基色
	public static int getBlackColor() {
		return Color.BLACK;
	}
	
	// 基色
	public static Drawable getSelectedBlueDrawable() {
		// The unpressed state shows color 0, fully transparent in ARGB, and the pressed state
		// shows the resource blue. The zero fallback applies only to the pressed argument.
		return getTheme().createStateDrawable(0,getTheme().getResourceColor(ColorIds.material_light_blue));
	}

	// 纯文本带点击效果
	public static void applyPlainText(TextView tv, int colorIndex) {
		// Pressed text uses the fixed resource blue instead of half alpha, and the background is
		// removed so only the text reacts.
		tv.setTextColor(getTheme().createTextColors(getColor(colorIndex),getTheme().getResourceColor(ColorIds.material_light_blue)));
		tv.setBackgroundDrawable(null);
	}

	public static Drawable getNoDrawable() {
		return null;
	}

	public static void applyBlackText(TextView label) {
		label.setTextColor(Color.BLACK);
	}

	public static void applyCheckBoxStyle(CheckBox checkBox) {
		// Replaces the check mark with the option icon pair from ColorTheme, which switches image
		// on state_checked.
		checkBox.setButtonDrawable(getTheme().getOptionIcon());
	}
}
