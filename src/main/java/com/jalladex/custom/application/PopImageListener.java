/*
 * Image-load callback whose success path broadcasts POP_IMAGE_DOWNLOAD_FINISH on the AppContext
 * event bus.
 */
package com.jalladex.custom.application;

import app.toolkit.Logs;
import app.util.ImageLoaderUtil;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class PopImageListener implements ImageLoaderUtil.ImageLoadListener {
	final AppContext outer;

	PopImageListener(AppContext appContext) {
		outer = appContext;
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		// Failures are only logged, so no finish event is broadcast.
		Logs.debug("ImageLoadListener", "onErrorResponse");
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean pIsCache) {
		Logs.debug("ImageLoadListener", "onResponse");
		// Sent for cache hits too, since pIsCache is ignored.
		outer.getEventBus().sendBroadcast("POP_IMAGE_DOWNLOAD_FINISH", 0, null);
	}
}
