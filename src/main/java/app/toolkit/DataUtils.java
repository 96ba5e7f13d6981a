/*
 * Measures and trims text by its GBK byte count, in which each Chinese character takes two bytes.
 */
package app.toolkit;

import java.nio.charset.Charset;

/**
 * 按GBK字节数计算、截取文字（汉字占两个字节）
 */
public class DataUtils {
	private static final Charset GBK = Charset.forName("GBK");

	public static int gbkLength(String text) {
		return text.getBytes(GBK).length;
	}

	public static String truncateByWidth(String text, int maxLength) {
		int end = text.length();
		// Shortens one character at a time, for example "ab中文" (6 bytes) with limit 4 gives "ab中";
		// a limit below zero gives "".
		while (end > 0 && gbkLength(text.substring(0, end)) > maxLength) {
			end--;
		}
		return text.substring(0, end);
	}
}
