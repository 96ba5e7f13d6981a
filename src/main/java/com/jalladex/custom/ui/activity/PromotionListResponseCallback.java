/*
 * Handles the promotion list response. Progress is dismissed first, and a success with at least
 * one promotion fills the adapter. A failure, an empty list or a missing list all end on the error
 * page through handleLoadResult.
 */
package com.jalladex.custom.ui.activity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.util.JsonUtil;

import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.BaseActivity;

class PromotionListResponseCallback implements SignedRequest.ResponseCallback {
    final PromotionListActivity activity;

    PromotionListResponseCallback(PromotionListActivity promotionListActivity) {
        super();
        activity = promotionListActivity;
    }

    @Override
    public void onResponse(String s, HttpResult result) {
        activity.dismissProgress();
        if (result.isSuccess()) {
            String promotionDataJson = JsonUtil.getJsonField(result.data, "promotion_data");
            activity.hideErrorPage(activity.listView);
            Type type = new PromotionListTypeToken(this).getType();
            activity.promotionList = JsonUtil.fromJsonType(promotionDataJson, type);
            // A null parse result becomes an empty list, so promotionList is not left null after a
            // success.
            if (activity.promotionList == null) {
                activity.promotionList = new ArrayList<PromotionData>();
            }
            if (activity.promotionList != null && activity.promotionList.size() > 0) {
                activity.adapter.setPromotions(activity.promotionList);
                activity.adapter.notifyDataSetChanged();
            } else {
                // A successful but empty response reuses the error page path, with the message
                // replaced by the local empty-list hint instead of the server's text.
                result.msg = activity.getString(ResourceIds.StringIds.promotion_list_empty_hint);
                activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, s, result);
            }
        } else {
            activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, s, result);
        }
    }
}
