package app.util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串判断、数字转换和金额格式化
 */
public class StringUtils {
	/**
	 * Exactly 11 digits starting with 1, with no spaces or "+" prefix.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern CARD_NUM = Pattern.compile("^\\d+$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isValidMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	/**
	 * 卡号：非空的数字串
	 */
	public static boolean isValidCardNum(String s) {
		return s != null && CARD_NUM.matcher(s).matches();
	}

	/**
	 * 转为整数，空串或非数字为0
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			// Falls back to truncating the float value: "3.9" gives 3, null gives 0, and
			// "3000000000" gives Integer.MAX_VALUE.
			return (int) toFloat(s);
		}
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			// There is no decimal fallback here: "3.9" gives 0.
			return 0L;
		}
	}

	/**
	 * 转为小数，空串或非数字为0
	 */
	public static float toFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * 金额显示：最多两位小数，去掉末尾的0，如 "35.50" 显示为 "35.5"
	 */
	public static String formatPrice(float price) {
		// Rounds half-even to two places. Digits and the separator follow the default locale, and
		// no grouping is added.
		return new DecimalFormat("0.##").format(price);
	}

	public static String formatPrice(String price) {
		return formatPrice(toFloat(price));
	}

	/**
	 * URL解码，null或含不成对的%时原样返回
	 */
	public static String urlDecode(String s) {
		try {
			// "+" becomes a space. A null input throws NullPointerException, which is caught, so
			// null is returned.
			return URLDecoder.decode(s);
		} catch (RuntimeException e) {
			return s;
		}
	}
}
