/*
 * Holds the app's editable color table and turns its entries into Android drawables and color
 * state lists. reload builds a fresh item array and fills it from an asset properties file named
 * by a saved scheme key, with per-item values saved in SharedPreferences taking priority over the
 * file. saveColors writes the current items back, and saveTheme wipes saved values and switches
 * the file. The create methods read items by index through getColorValue. Pressed or checked
 * variants are built as state lists in which the specific state is added before the catch-all
 * empty state.
 */
package com.jalladex.custom.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import app.res.ResourceIds;
import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

public class ColorTheme {

	/**
	 * Preference key for the scheme file name; it lives in the same color_settings store as the
	 * per-item colors, which are keyed by item name.
	 */
	private static final String THEME_KEY = "THEME";
	private Context context;
	/**
	 * Current items, indexed in the slot order of ThemeColors.getDefaultColors; every reload
	 * replaces this with a new array.
	 */
	private ColorItem[] colors;
	private SharedPreferences prefs;

	public ColorTheme(Context context) {
		this.context = context;
		// 获取当前应用的SharedPreferences
		prefs = this.context.getSharedPreferences("color_settings",Context.MODE_PRIVATE);
		// reload must run here: colors stays null until it does, and loadTheme iterates it.
		reload();
	}

	/**
	 * Discards in-memory edits. A new default array is filled from the saved scheme file, or from
	 * color_scheme.properties when no scheme was saved, and saved per-item values win over the
	 * file.
	 */
	public void reload() {
		colors = ThemeColors.getDefaultColors();	//配置色值
		loadTheme(prefs.getString(THEME_KEY, "color_scheme.properties"));//配色方案
	}

	// 载入某个配色方案
	public void loadTheme(String theme) {
		// 属性，用来存放配色号码
		Properties p = new Properties();
		// 加载配色方案
		try (InputStream in = context.getAssets().open("colors/" + theme)) {
			p.load(in);
			// 每个色值项有一个自己的默认value，已保存的值优先
			for (ColorItem color : colors) {
				// For each item, the file value under the item's name is the default, and an int
				// saved under the same name replaces it. A missing property falls back to the
				// literal hex string given here.
				int defaultValue = ColorPickerLinearLayout.parseHexColor(p.getProperty(color.getName(), "000000"));
				color.setColor(prefs.getInt(color.getName(), defaultValue));
			}

		} catch (IOException e) {
			// If the asset cannot be opened or read, the items keep whatever values they held
			// before the call, and no error reaches the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 列表的色值对象
	 * 
	 * @return
	 */
	public ColorItem[] getColorItems() {

		return colors;
	}

	/**
	 * 取得色值
	 * 
	 * @param index
	 * @return
	 */
	public int getColorValue(int index) {
		// The index is a slot of the array from ThemeColors.getDefaultColors, 0 to 17; any other
		// index throws ArrayIndexOutOfBoundsException.
		return getColorItems()[index].getColor();
	}

	public Drawable createSelector(int color, boolean outlined) {
		GradientDrawable upd = createRoundedDrawable(color, outlined);
		// The pressed state is the same shape in the color with its alpha forced to 127; see
		// withHalfAlpha.
		GradientDrawable prsd = createRoundedDrawable(withHalfAlpha(color), outlined);
		StateListDrawable sld = new StateListDrawable();
		// The pressed entry must be added before the empty state set, which matches every state. A
		// StateListDrawable uses the first matching entry, so the reverse order would never show
		// the pressed look.
		sld.addState(new int[] { android.R.attr.state_pressed }, prsd);
		sld.addState(new int[] {}, upd);
		return sld;
	}

	/**
	 * 根据颜色值生成一个背景图 java写xml
	 * 
	 * @param color
	 *            颜色值
	 * @param outlined
	 *            是否增加边框
	 * @return
	 */
	public GradientDrawable createRoundedDrawable(int color, boolean outlined) {
		// The fill is set transparent first, so the outlined case keeps an empty interior with
		// only a 3-pixel stroke. The filled case overwrites it with the color and draws no stroke.
		GradientDrawable btn = new GradientDrawable();
		// 透明
		btn.setColor(0);
		// 设置圆角半径
		btn.setCornerRadius(8);
		// 设置形状
		btn.setShape(GradientDrawable.RECTANGLE);
		if (outlined) {
			// 3:边框线宽
			// color：边框线的颜色
			btn.setStroke(3, color);
		} else {
			btn.setColor(color);
		}
		return btn;
	}

	// 输入框的背景图形，带圆角的边框线
	public Drawable createInputBackground() {
		// Uses slot 10, the input entry, for a 2-pixel stroke around a transparent fill. Editing
		// that slot recolors input borders built afterwards; drawables already built keep their
		// color.
		GradientDrawable inputBg = new GradientDrawable();
		//圆角半径
		inputBg.setCornerRadius(6);
		//矩形
		inputBg.setShape(GradientDrawable.RECTANGLE);
		//设置边框线宽度和颜色
		inputBg.setStroke(2, getColorValue(10));
		//透明
		inputBg.setColor(0);
		return inputBg;
	}

	/**
	 * 创建颜色选择器 ColorStateList 按钮的点击颜色逻辑
	 * 
	 * @param color
	 *            默认颜色
	 * @param downColor
	 *            按下时颜色，为0时使用半透明的默认颜色
	 * @return colorStateList
	 */
	public ColorStateList createTextColors(int color, int downColor) {
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_pressed };// 按下状态
		states[1] = new int[] {};
		int[] colors = new int[2];
		// A downColor of 0 means none was given, so the pressed text becomes the default color at
		// half alpha. A fully transparent pressed color therefore cannot be requested.
		colors[0] = downColor != 0x0 ? downColor : withHalfAlpha(color);
		colors[1] = color;
		return new ColorStateList(states, colors);
	}

	// 按下时变色的纯色背景
	public Drawable createStateDrawable(int color, int downColor) {
		ColorDrawable upd = new ColorDrawable(color);
		// Same zero rule as createTextColors: 0 selects the half-alpha default color for the
		// pressed state.
		ColorDrawable dwnd = new ColorDrawable(downColor != 0x0 ? downColor : withHalfAlpha(color));
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, dwnd);
		sld.addState(new int[] {}, upd);
		return sld;
	}

	// 灰度 = 0.299红+ 0.587绿+ 0.114蓝
	public static int getContrastColor(int color) {
		byte[] bs = toBytes(color);
		// toBytes is big-endian, so bs[1], bs[2] and bs[3] are red, green and blue, and alpha is
		// ignored. A weighted luminance of 192 or more picks black, and anything below picks
		// white. Example: 0xFF808080 gives 128*(0.299+0.587+0.114)=128, so WHITE; 0xFFFFFFFF gives
		// 255, so BLACK.
		return (bs[1] & 0xff) * 0.299 + (bs[2] & 0xff) * 0.587 + (bs[3] & 0xff) * 0.114 >= 192 ? Color.BLACK : Color.WHITE;
	}

	/**
	 * @param value
	 *            byte占1个字节 int占4个字节
	 * @return
	 */
	public static byte[] toBytes(int value) {
		// Four bytes in ByteBuffer's default big-endian order, so index 0 is the alpha byte of an
		// ARGB color.
		ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
		buffer.putInt(value);
		return buffer.array();
	}

	public static int fromBytes(byte[] bytes) {
		// Reads the first four bytes big-endian. Fewer than four throws BufferUnderflowException,
		// and extra bytes are ignored.
		return ByteBuffer.wrap(bytes).getInt();
	}

	public void saveTheme(String theme) {
		// Clearing removes every saved per-item color as well as the old scheme key. The following
		// loadTheme therefore takes each item from the new file instead of from earlier edits.
		prefs.edit().clear().commit();
		prefs.edit().putString(THEME_KEY, theme).commit();
		// loadTheme writes into the existing array without resetting it. If the new file cannot be
		// read, items keep their current values.
		loadTheme(theme);
	}

	public void saveColors() {
		SharedPreferences.Editor edit = prefs.edit();
		for (ColorItem c : colors) {
			// Each item is stored under its own name, the same key loadTheme reads to override the
			// file value.
			edit.putInt(c.getName(), c.getColor());
		}
		edit.commit();
	}

	public int withHalfAlpha(int color) {
		byte[] bs = toBytes(color);
		// Overwrites the alpha byte instead of halving it: 0xFF336699 becomes 0x7F336699, and an
		// already transparent color is raised to 0x7F alpha as well.
		bs[0] = 127;
		return fromBytes(bs);
	}

	// 根据color来new一个虚线背景
	public static Drawable createLineDrawable(int width, int color, float dashWidth, float dashGap) {
		GradientDrawable ld = new GradientDrawable();
		ld.setShape(GradientDrawable.LINE);
		ld.setStroke(width, color, dashWidth, dashGap);
		return ld;
	}

	/**
	 * 圆形按钮选择器
	 * 
	 * @param color
	 * @param downcolor
	 * @return
	 */
	public static StateListDrawable createCircleSelector(int color, int downcolor) {
		// Unlike the instance selectors, the pressed color is used as given, with no zero fallback
		// to half alpha.
		GradientDrawable upd = new GradientDrawable();
		upd.setShape(GradientDrawable.OVAL);
		upd.setColor(color);
		GradientDrawable prsd = new GradientDrawable();
		prsd.setShape(GradientDrawable.OVAL);
		prsd.setColor(downcolor);
		StateListDrawable gd = new StateListDrawable();
		gd.addState(new int[] { android.R.attr.state_pressed }, prsd);
		gd.addState(new int[] {}, upd);
		return gd;
	}

	public Drawable createCheckSelector() {
		// Unchecked uses slot 3 and checked uses slot 2, each for both stroke and fill, so the
		// 4-pixel stroke blends into the fill.
		int color = getColorValue(3);
		int downcolor = getColorValue(2);
		GradientDrawable upd = new GradientDrawable();
		upd.setShape(GradientDrawable.RECTANGLE);
		upd.setStroke(4, color);
		upd.setColor(color);
		GradientDrawable prsd = new GradientDrawable();
		prsd.setShape(GradientDrawable.RECTANGLE);
		prsd.setStroke(4, downcolor);
		prsd.setColor(downcolor);
		StateListDrawable gd = new StateListDrawable();
		// The state_checked entry goes first, for the same first-match reason as in
		// createSelector.
		gd.addState(new int[] { android.R.attr.state_checked }, prsd);
		gd.addState(new int[] {}, upd);
		return gd;
	}

	public ColorStateList createCheckTextColors() {
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		states[1] = new int[] {};
		int[] colors = new int[2];
		// Checked text uses slot 16; otherwise slot 14 is used.
		colors[0] = getColorValue(16);
		colors[1] = getColorValue(14);
		return new ColorStateList(states, colors);
	}

	public int getResourceColor(int rid) {
		// Reads a fixed color from app resources; theme items and saved preferences do not affect
		// it.
		return context.getResources().getColor(rid);
	}

	public Drawable getOptionIcon() {
		// Each icon selector pairs a normal and an alternate image from resources. This one
		// switches on state_checked; the plus, minus, seat and pay icons below switch on
		// state_pressed.
		Drawable d = context.getResources().getDrawable(ResourceIds.DrawableIds.login_icon_option);
		Drawable ds = context.getResources().getDrawable(ResourceIds.DrawableIds.login_icon_option_s);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_checked }, ds);
		sld.addState(new int[] {}, d);
		return sld;
	}

	public Drawable getPlusIcon() {
		Drawable d = context.getResources().getDrawable(ResourceIds.DrawableIds.sel_plus);
		Drawable ds = context.getResources().getDrawable(ResourceIds.DrawableIds.sel_plus_s);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, ds);
		sld.addState(new int[] {}, d);
		return sld;
	}

	public Drawable getMinusIcon() {
		Drawable d = context.getResources().getDrawable(ResourceIds.DrawableIds.sel_min);
		Drawable ds = context.getResources().getDrawable(ResourceIds.DrawableIds.sel_min_s);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, ds);
		sld.addState(new int[] {}, d);
		return sld;
	}

	public Drawable getSeatPlusIcon() {
		Drawable d = context.getResources().getDrawable(ResourceIds.DrawableIds.seat_plus);
		Drawable ds = context.getResources().getDrawable(ResourceIds.DrawableIds.seat_plus_s);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, ds);
		sld.addState(new int[] {}, d);
		return sld;
	}

	public Drawable getSeatMinusIcon() {
		Drawable d = context.getResources().getDrawable(ResourceIds.DrawableIds.seat_min);
		Drawable ds = context.getResources().getDrawable(ResourceIds.DrawableIds.seat_min_s);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, ds);
		sld.addState(new int[] {}, d);
		return sld;
	}

	// 关闭(删除)图标
	public Drawable getCloseIcon() {
		// A single drawable with no pressed or checked variant.
		return context.getResources().getDrawable(ResourceIds.DrawableIds.guanbi);
	}

	public Drawable getPayIcon() {
		Drawable d = context.getResources().getDrawable(ResourceIds.DrawableIds.pay_bg_c);
		Drawable ds = context.getResources().getDrawable(ResourceIds.DrawableIds.pay_bg_c_s);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, ds);
		sld.addState(new int[] {}, d);
		return sld;
	}
}
