/*
 * Closes the full-screen video activity as soon as the media player reports that playback has
 * reached the end.
 */
package com.jalladex.custom.ui.activity;

import android.media.MediaPlayer;

class VideoPlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoFullScreenPlayActivity activity;

	VideoPlayerCompletionListener(VideoFullScreenPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}

}
