/*
 * Handles replies on the main screen but acts only on the cinema play-info URL. On success it
 * copies two settings from the returned cinema data and saves the cinema in session prefs. It then
 * parses movie_data into playInfos, makes each movie's day list start with today, fills the tag
 * and stage adapters, and moves both flows to the first movie. An empty list or a failed request
 * falls back to the error page.
 */
package com.jalladex.custom.ui.activity;

import app.config.AppConfig;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.ui.BaseActivity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

class MainPlayInfoResponseHandler implements SignedRequest.ResponseCallback {

	final MainActivity activity;

	MainPlayInfoResponseHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		// The advert list URL can also reach this callback; its branch does nothing.
		if (url.equals(AppConfig.ApiUrls.CINEMA_PLAY_INFO)) {
			if (result.isSuccess()) {
				activity.hideErrorPage(activity.mainContentLayout);
				activity.today = JsonUtil.getJsonField(result.data, "today");
				final CinemaData cinemaData = JsonUtil.fromJson(JsonUtil.getJsonField(result.data, "cinema_data"),CinemaData.class);
				// Only can_sell_minutes and is_app_aes_encrypt are taken from the fresh cinema
				// data; the rest of activity.cinema is kept as is.
				activity.cinema.can_sell_minutes = cinemaData.can_sell_minutes;
				activity.cinema.is_app_aes_encrypt = cinemaData.is_app_aes_encrypt;
				// 更新影院数据
				AppContext.getInstance().sessionPrefs.setCinema(activity.cinema);

				final String movie_data = JsonUtil.getJsonField(result.data, "movie_data");
				
				activity.playInfos = JsonUtil.fromJsonType(movie_data, new PlayInfoListTypeToken(this).getType());
				final List<String> movieNames = new ArrayList<String>();
				for (PlayInfo info : activity.playInfos) {
					movieNames.add(info.movie_name);
					// With today T, an empty list becomes [T], [D1, D2] becomes [T, D1, D2], and
					// [T, D1] stays unchanged.
					if (info.days.size() == 0) {
						info.days.add(activity.today);
					} else if (!info.days.get(0).equals(activity.today)) {
						info.days.add(0, activity.today);
					}
				}
				activity.tagAdapter.setLabels(movieNames);
				activity.stageAdapter.setPlayInfos(activity.playInfos);
				activity.tagAdapter.notifyDataSetChanged();
				activity.stageAdapter.notifyDataSetChanged();
				// Both flows are set to 0 so the tag row and the stage agree. The refresh runnable
				// is posted without delay so the dates update at once.
				if (activity.playInfos.size() > 0) {
					activity.adjustContentHeight();
					activity.stageFlow.setSelection(0);
					activity.tagNameFlow.setSelection(0);
					activity.handler.post(activity.delayedRefreshRunnable);
				} else {
					// Replacing result.msg makes the error page show the main empty hint.
					result.msg = activity.getString(ResourceIds.StringIds.main_empty_hint);
					activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
				}
			} else {
				activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
			}
		} else if (url.equals(AppConfig.ApiUrls.ADVERT_LIST)) {
		}
	}
}
