/*
 * When the dialog is cancelled, stops the full-screen video and closes the activity.
 */
package com.jalladex.custom.ui.activity;

import android.content.DialogInterface;

class VideoPlayerCancelListener implements DialogInterface.OnCancelListener {

	final VideoFullScreenPlayActivity activity;

	VideoPlayerCancelListener(VideoFullScreenPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Playback is stopped before finish so the video does not keep running while the activity
		// shuts down.
		activity.videoView.stopPlayback();
		activity.finish();
	}
}
