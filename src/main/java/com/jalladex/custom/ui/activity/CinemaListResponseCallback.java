/*
 * Handles the cinema list response for the cinema selection screen. The progress indicator is
 * dismissed either way. A success hides the error page and fills the adapter with the list parsed
 * from the cinema_data field, while a failure goes to handleLoadResult in error page mode.
 */
package com.jalladex.custom.ui.activity;

import java.lang.reflect.Type;
import java.util.List;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.JsonUtil;

import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

class CinemaListResponseCallback implements SignedRequest.ResponseCallback{
    final SelectCinemaActivity activity;

    CinemaListResponseCallback(SelectCinemaActivity selectCinemaActivity) {
        super();
        activity = selectCinemaActivity;
    }

    @Override
    public void onResponse(String s, HttpResult result) {
        activity.dismissProgress();
        if (result.isSuccess()) {
            activity.hideErrorPage(null);
            String cinemaJson = JsonUtil.getJsonField(result.data, "cinema_data");
            // The token supplies the generic List<CinemaData> type, which a plain class literal
            // cannot express.
            Type type = new CinemaListTypeToken(this).getType();
            List<CinemaData> list = JsonUtil.fromJsonType(cinemaJson, type);
            activity.cinemaAdapter.setCinemas(list);
            activity.cinemaAdapter.notifyDataSetChanged();
        } else {
            activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, s, result);
        }        
    }
}
