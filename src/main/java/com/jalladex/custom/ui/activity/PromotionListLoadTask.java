/*
 * Runnable that asks the activity's presenter to load promotions for the cinema whose id is held
 * in the app-wide AppContext when run executes.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.application.AppContext;

class PromotionListLoadTask implements Runnable{

    final PromotionListActivity activity;

    PromotionListLoadTask(PromotionListActivity promotionListActivity) {
        super();
        activity = promotionListActivity;
    }

    @Override
    public void run() {
        activity.presenter.loadPromotions(AppContext.getInstance().appInfo.cinemaData.id);
    }

}
