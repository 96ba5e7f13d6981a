/*
 * Click listener for the movie list that opens the movie detail screen for the clicked play info.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import app.util.IntentNavigator;

import com.jalladex.custom.net.entity.PlayInfo;

class PlayInfoItemClickListener implements AdapterView.OnItemClickListener{
    final MainActivity activity;
    PlayInfoItemClickListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a click on the row that is already selected navigates: with selectedMovieIndex 2,
        // tapping row 2 opens details and tapping row 3 does nothing here.
        if (activity.selectedMovieIndex == position) {
            PlayInfo info = activity.playInfos.get(position);
            String movieId = info.movie_id;
            String movieName = info.movie_name;
            IntentNavigator.openMovieDetail(activity, movieId, movieName, false);
        }
    }
}
