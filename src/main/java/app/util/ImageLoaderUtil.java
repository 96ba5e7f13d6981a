/*
 * Static helpers that route image loading through the app-wide AppContext request manager. display
 * shows a local drawable directly for an empty URL, and otherwise hands the view, URL and fallback
 * resource to the manager. preload starts a download only for a non-empty URL that isCached
 * reports as absent.
 */
package app.util;

import android.text.TextUtils;
import android.widget.ImageView;

import app.toolkit.Logs;

import com.android.volley.toolbox.ImageLoader;
import com.jalladex.custom.application.AppContext;

/**
 * <p>
 * Title: 图片加载工具类
 * </p>
 */
public class ImageLoaderUtil {

	/**
	 * 显示图片
	 */
	public static void display(String src, ImageView view, int resId) {
		if (TextUtils.isEmpty(src)) {
			view.setImageResource(resId);
		} else {
			AppContext.getInstance().requestManager.displayImage(view, src, resId);
		}
	}

	/**
	 * 预加载图片到缓存
	 */
	public static void preload(String src, ImageLoadListener listener) {
		if (!TextUtils.isEmpty(src)) {
			// When the image is already cached nothing is loaded and the listener is not called
			// here, so callers must not wait on it in that case.
			if (isCached(src)) {
				Logs.error("ImageLoaderUtil", "loadImage isImageCached true");
			} else {
				Logs.error("ImageLoaderUtil", "loadImage isImageCached false");
				//如果不存在缓存，就进行去下载图片
				AppContext.getInstance().requestManager.loadImage(src, listener);
			}
		}
	}

	/**
	 * 检测该图片链接是否被缓存
	 */
	public static boolean isCached(String src) {
		return AppContext.getInstance().requestManager.isCached(src);
	}

	/**
	 * Adds nothing to Volley's ImageLoader.ImageListener; it only gives callers a type nested
	 * under this class.
	 */
	public static interface ImageLoadListener extends ImageLoader.ImageListener {
	}
}
