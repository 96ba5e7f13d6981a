/*
 * When the movie detail trailer finishes playing, calls showCover so MovieDetailActivity shows its
 * cover again.
 */
package com.jalladex.custom.ui.activity;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener{
    final MovieDetailActivity activity;

    VideoCompletionListener(MovieDetailActivity movieDetailActivity) {
        super();
        activity = movieDetailActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.showCover();
    }
}
