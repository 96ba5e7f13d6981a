/*
 * Gson type token for List<PosterData>, used to parse a JSON array of posters; it keeps a
 * reference to its activity.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.PosterData;

import java.util.List;

class PosterListTypeToken extends com.google.gson.reflect.TypeToken<List<PosterData>> {
	final StagePreviewActivity activity;

	PosterListTypeToken(StagePreviewActivity activity) {
		super();
		this.activity = activity;
	}
}
