/*
 * Global log switch that Logs reads; off by default.
 */
package app.toolkit;

/**
 * 调试开关：打开后输出日志
 */
public class DebugSettings {
	public static boolean enabled = false;
}
