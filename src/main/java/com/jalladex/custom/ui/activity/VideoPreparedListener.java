/*
 * Once the trailer's MediaPlayer is prepared, calls showVideoPlaying to switch MovieDetailActivity
 * into its playing state.
 */
package com.jalladex.custom.ui.activity;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
    final MovieDetailActivity activity;

    VideoPreparedListener(MovieDetailActivity movieDetailActivity) {
        super();
        activity = movieDetailActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.showVideoPlaying();
    }
}
