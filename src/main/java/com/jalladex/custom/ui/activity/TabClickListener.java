/*
 * Click listener bound to one tab index of MainActivity. On click it marks the matching date item
 * as selected in the adapter and redraws the list, then shows that day's schedule.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener{
    final MainActivity activity;
    final int position;
    TabClickListener(MainActivity mainActivity, int pos) {
        super();
        activity = mainActivity;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // getChildAt takes a child index, and positionOf maps that child view back to the position
        // the adapter selects.
        activity.dateAdapter.setSelectedPosition(activity.dateList.positionOf(activity.dateList.getChildAt(position)));
        activity.dateAdapter.notifyDataSetChanged();
        activity.showDaySchedule(position);
    }
}
