/*
 * Full-screen splash screen with the nav bar hidden. initData stores image widths derived from the
 * screen width, shows a saved splash image if there is one, and posts jumpRunnable to run 2000 ms
 * later. openNextScreen then opens the guide or the home/select screen and finishes this activity.
 * onDestroy removes any pending runnable, and back presses are ignored.
 */
package com.jalladex.custom.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.config.AppConfig;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.toolkit.ScreenUtil;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseActivity;

public class LauncherActivity extends BaseActivity {
	boolean canExit;

	private ImageView splashImage;
	private boolean initFinished;
	private final Handler delayHandler = new Handler();

	private Runnable jumpRunnable = new LauncherDelayTask(this);

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_launcher;
	}

	@Override
	protected void initViews() {
		splashImage = (ImageView) findViewById(ResourceIds.ViewIds.splash_image);
	}

	@Override
	protected void initData() {
		// Uses integer division on the screen width: 1080 px gives "270" for WIDTH_LARGE and "180"
		// for WIDTH_SMALL. Both are static fields in AppConfig.
		AppConfig.ImageWidths.WIDTH_LARGE = "" + ScreenUtil.getScreenWidth(this) / 4;
		AppConfig.ImageWidths.WIDTH_SMALL = "" + ScreenUtil.getScreenWidth(this) / 6;
		String url = AppContext.getInstance().sessionPrefs.getSplashImage();
		// Without a saved URL, the image view keeps the visibility set in its layout.
		if(!TextUtils.isEmpty(url)){
			splashImage.setVisibility(View.VISIBLE);
			ImageLoaderUtil.display(url, splashImage, ResourceIds.DrawableIds.transparent);
		}
		delayHandler.postDelayed(jumpRunnable, 2000);
	}

	@Override
	protected void bindListeners() {
		navBar.hide();
	}

	final void openNextScreen() {
		// Logs only whether a session id exists, never its value.
		Logs.debug("forward", "getSessionId:" + (TextUtils.isEmpty(AppContext.getInstance().sessionPrefs.getSessionId()) ? "empty" : "present"));
		// An empty guide value leads to the guide screen; any other value leads to home/select.
		if (TextUtils.isEmpty(AppContext.getInstance().sessionPrefs.getGuide()))
			IntentNavigator.openGuide(this);
		else {
			IntentNavigator.openHomeOrSelect(this);
		}
		// Finishing removes the splash from the back stack, so pressing back on the next screen
		// does not return here.
		finish();
	}

	@Override
	protected void addFilterActions(IntentFilter intentFilter) {
		super.addFilterActions(intentFilter);
		// Registering INIT_FINISHED lets onReceive see it; all other actions are passed on to
		// BaseActivity.
		intentFilter.addAction("INIT_FINISHED");
	}

	@Override
	public void onReceive(String action, int what, Bundle data) {
		Logs.error(className, "onReceive-->action:" + action);
		if (action.equals("INIT_FINISHED"))
			initFinished = true;
		else
			super.onReceive(action, what, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending jump from opening a screen after this activity is destroyed.
		delayHandler.removeCallbacks(jumpRunnable);
	}

	/**
	 * The empty body swallows back presses while the splash is shown.
	 */
	@Override
	public void onBackPressed() {
	}
}
