/*
 * Subclassing TypeToken fixes the type argument List<PromotionData> in the class signature, so
 * Gson can read a JSON array into that list; the owner callback is only stored.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.PromotionData;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class PromotionListTypeToken extends
        TypeToken<List<PromotionData>> {
    final PromotionListResponseCallback owner;

    PromotionListTypeToken(PromotionListResponseCallback promotionListResponseCallback) {
        super();
        owner = promotionListResponseCallback;
    }

}
