/*
 * Once the media player finishes preparing the video, removes the activity's loading indicator,
 * since playback can now begin.
 */
package com.jalladex.custom.ui.activity;

import android.media.MediaPlayer;

class VideoPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoFullScreenPlayActivity activity;

	VideoPlayerPreparedListener(VideoFullScreenPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.dismissLoading();
	}
}
