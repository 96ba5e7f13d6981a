/*
 * Plays a video full screen from the URL passed in the MOVIE_VIDEO_URL intent extra. onCreate
 * shows a cancelable loading dialog and points MyVideoView at the URL with a MediaController. It
 * then starts playback and registers the prepared and completion listeners. onPause and onResume
 * save and restore the play position and paused state. releaseVideoView stops playback and
 * dismisses the dialog on back press and on destroy.
 */
package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;

import app.res.ResourceIds;
import app.toolkit.Logs;

import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.MyVideoView;

public class VideoFullScreenPlayActivity extends Activity {
	private String videoUrl;
	MyVideoView videoView = null;
	private boolean wasPaused;
	private Dialog loadingDialog;

	private String placeholder = "";
	/**
	 * A value of -1 means no position is waiting to be restored; onResume sets it back to -1 after
	 * seeking.
	 */
	private int savedPosition = -1;
	private String TAG = "VideoFullScreenPlayActivity";


	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(ResourceIds.LayoutIds.activity_movie_video_full_screen_play);
		if(getIntent() != null){
			videoUrl = getIntent().getStringExtra("MOVIE_VIDEO_URL");
		}else{
			finish();
		}
		showDefaultLoading();
		videoView = (MyVideoView)findViewById(ResourceIds.ViewIds.movie_full_screen_videoView);
		Logs.verbose(TAG,"url:"+videoUrl);
		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView); 
		Uri u = Uri.parse(videoUrl);
		videoView.setVideoURI(u);
		// Starting before the media is prepared is allowed: VideoView records the request and
		// begins playing once preparation completes.
		videoView.start();
		videoView.setMediaController(mc);
		videoView.setOnPreparedListener(new VideoPlayerPreparedListener(this));
	      videoView.setOnCompletionListener(new VideoPlayerCompletionListener(this));
	}

	@Override
	public void onBackPressed() {
		releaseVideoView();
		super.onBackPressed();
	}
	
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		finish();
		return false;
	}

	
	@Override
	public void onPause() {
		if (videoView != null) {
			// Records whether playback was already stopped, so onResume can restore that state
			// instead of always playing.
			wasPaused = !videoView.isPlaying();
			if (!wasPaused) {
				videoView.pause();
			}
			savedPosition = videoView.getCurrentPosition();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Example: if onPause ran at 42000 ms while playing, wasPaused is false, so playback
		// restarts and seeks to 42000. If it was already paused, it seeks there and stays paused.
		if (!wasPaused && savedPosition >= 0) {
			videoView.start();
			videoView.seekTo(savedPosition);
			savedPosition = -1;
		} else if (wasPaused && savedPosition >= 0) {
			videoView.seekTo(savedPosition);
			videoView.pause();
			savedPosition = -1;
		}
		super.onResume();
	}
    
	//播放完毕同步关闭当前
	public void onPlaybackFinished(MediaPlayer mp) {
		finish();
	}
	
	@Override
	public void onDestroy() {
		releaseVideoView();
		super.onDestroy();
	}

	private void releaseVideoView() {
		if (videoView != null) {
			videoView.stopPlayback();
			// Nulling the view makes a second call, such as onBackPressed followed by onDestroy,
			// skip stopPlayback while still dismissing the dialog.
			videoView = null;
		}
		dismissLoading();
	}

	//显示loading
    private void showLoading(final int message, boolean cancelable, final boolean showCancel, DialogInterface.OnCancelListener cancelListener) {
        // Closes any earlier dialog first so only one loading dialog is showing; a message id of 0
        // falls back to the default please-wait string.
        dismissLoading();
        String text = null;
        if(message == 0){
            text= getString(ResourceIds.StringIds.common_please_wait);
        }else{
            text = getString(message);
        }
        loadingDialog = DialogHelper.createProgressDialog(this, text, cancelable, showCancel, cancelListener);
        loadingDialog.show();
        loadingDialog.setOnCancelListener(new VideoPlayerCancelListener(this));
    
       
    }
    //默认的loading
    private void showDefaultLoading() {
        showLoading(ResourceIds.StringIds.common_please_wait, true, true, null);
    }
    
    //停止loading
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
