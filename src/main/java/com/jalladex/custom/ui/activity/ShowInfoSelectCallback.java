/*
 * Turns a chosen schedule into a seat selection request. The ShowInfo is filled with the selected
 * date, today, a formatted start date and the selected movie's id, name and image, and then the
 * seat screen is opened.
 */
package com.jalladex.custom.ui.activity;

import app.order.view.ScheduleViewHolder;
import app.order.view.DateAdapter;

import com.jalladex.custom.net.entity.ShowInfo;
import app.util.IntentNavigator;

class ShowInfoSelectCallback implements ScheduleViewHolder.ScheduleListener{
    final MainActivity activity;

    ShowInfoSelectCallback(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onScheduleSelected(Object obj) {
        ShowInfo schedule = (ShowInfo)obj;
    
        StringBuilder builder = new StringBuilder();
        builder.append(activity.dateAdapter.getSelectedDateText()).append(" ").append(schedule.start_time).append(" ")
                .append(schedule.language).append(" ").append(schedule.media).toString();
        // show_date has to be set before start_date is computed, because that parse combines it
        // with start_time.
        schedule.show_date = activity.dateAdapter.getSelectedDate();
        schedule.taday = activity.today;
        schedule.start_date = DateAdapter.formatDate(activity, DateAdapter.parseDateTime(schedule.show_date, schedule.start_time));
        // The movie fields come from playInfos at selectedMovieIndex, which must be a valid index
        // into that list.
        schedule.movie_name = activity.playInfos.get(activity.selectedMovieIndex).movie_name;
        schedule.movie_id = activity.playInfos.get(activity.selectedMovieIndex).movie_id;
        schedule.movie_img_url = activity.playInfos.get(activity.selectedMovieIndex).movie_img_url;
        IntentNavigator.openSeat(activity, schedule, schedule.movie_name);
    }
}
