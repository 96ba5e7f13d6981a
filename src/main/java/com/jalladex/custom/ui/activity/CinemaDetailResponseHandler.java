/*
 * Handles the cinema detail reply. Progress is dismissed first. On success the cinema_data field
 * is parsed into the activity's cinemaData, posters and info items are rebuilt from it, and the
 * adapter is notified. On failure the error page is shown.
 */
package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.Logs;
import app.util.JsonUtil;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

class CinemaDetailResponseHandler implements SignedRequest.ResponseCallback {

	final CinemaDetailActivity activity;

	CinemaDetailResponseHandler(CinemaDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			activity.hideErrorPage(null);
			String cinema_data = JsonUtil.getJsonField(result.data, "cinema_data");
			activity.cinemaData = JsonUtil.fromJson(cinema_data,CinemaData.class);
			// The log reports 0 when parsing gave no cinemaData or the photo array is absent.
			Logs.error("", " mCinemaData.photo.length:" + (activity.cinemaData == null || activity.cinemaData.photo == null ? 0 : activity.cinemaData.photo.length));
			// loadPosters and addInfoItems read the cinemaData just assigned, and the adapter is
			// notified only after both have run.
			activity.loadPosters();
			activity.addInfoItems();
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
		}
	}
}
