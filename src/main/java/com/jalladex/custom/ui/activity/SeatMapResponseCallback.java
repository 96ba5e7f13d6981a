/*
 * Handles the seat map response. On success it parses play_data into the activity's seatMapData,
 * derives the ticket price and refreshes the summary. It then records the have_goods value on the
 * app-wide cinema, notifies the activity, and checks the returned session id against the stored
 * one. A failure goes to the error page.
 */
package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.util.StringUtils;
import app.util.JsonUtil;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.SeatMapData;
import com.jalladex.custom.ui.BaseActivity;

class SeatMapResponseCallback implements SignedRequest.ResponseCallback{
    final SeatActivity activity;

    SeatMapResponseCallback(SeatActivity seatActivity) {
        super();
        activity = seatActivity;
    }

    @Override
    public void onResponse(String s, HttpResult result) {
        activity.dismissProgress();
        if (result.isSuccess()) {
            activity.hideErrorPage(activity.getErrorTargetView());
            // 解析座位信息
            String seatMapDataJson = JsonUtil.getJsonField(result.data, "play_data");
            String sessionId = JsonUtil.getJsonField(result.data, "session_id");
            activity.seatMapData = JsonUtil.fromJson(seatMapDataJson, SeatMapData.class);
            activity.ticketPrice = StringUtils.toFloat(activity.seatMapData.price);
            activity.updateSummary(activity.ticketPrice, 0);
            AppContext.getInstance().appInfo.cinemaData.have_goods = JsonUtil.getJsonField(result.data, "have_goods");
            // This runs only after seatMapData and ticketPrice have been set above.
            activity.onSeatMapLoaded();
            // sessionId为空时:清除用户登录信息,其他情况判断sessionId是否与之前一致,不一致清除用户登录信息
            if (StringUtils.isEmpty(sessionId)) {
                AppContext.getInstance().clearLogin();
            } else if (!sessionId.equals(AppContext.getInstance().appInfo.getSessionId())) {
                AppContext.getInstance().clearLogin();
            }
        } else {
            activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, s, result);
        }
    }
}
