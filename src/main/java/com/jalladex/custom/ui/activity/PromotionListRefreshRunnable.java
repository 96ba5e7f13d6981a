/*
 * Ends the pull-to-refresh indicator on the promotion list, then schedules the activity's
 * refreshTask on refreshHandler to run 2000 ms later.
 */
package com.jalladex.custom.ui.activity;

class PromotionListRefreshRunnable implements Runnable{

    final PromotionListActivity activity;

    PromotionListRefreshRunnable(PromotionListActivity promotionListActivity) {
        super();
        activity = promotionListActivity;
    }

    @Override
    public void run() {
        activity.listView.onRefreshComplete();
        activity.refreshHandler.postDelayed(activity.refreshTask, 2000);
    }
}
