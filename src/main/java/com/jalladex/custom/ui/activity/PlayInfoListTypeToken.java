/*
 * Gson type token for List<PlayInfo>, letting a JSON array be parsed into typed play-info entries;
 * it keeps a reference to its response handler.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.PlayInfo;

import java.util.List;

class PlayInfoListTypeToken extends com.google.gson.reflect.TypeToken<List<PlayInfo>> {
	final MainPlayInfoResponseHandler outer;

	PlayInfoListTypeToken(MainPlayInfoResponseHandler outer) {
		super();
		this.outer = outer;
	}
}
