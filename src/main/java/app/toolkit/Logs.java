/*
 * Wraps android.util.Log at four levels, each writing only while DebugSettings.enabled is true.
 */
package app.toolkit;

import android.util.Log;

/**
 * 日志输出，只在调试开关打开时输出
 */
public class Logs {
	public static void verbose(String tag, String msg) {
		// The flag is read on every call, so changing it takes effect for the next log line.
		if (DebugSettings.enabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (DebugSettings.enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (DebugSettings.enabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (DebugSettings.enabled) {
			Log.e(tag, msg);
		}
	}
}
