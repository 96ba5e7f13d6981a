/*
 * Runs when the launcher's delay ends: it marks the activity as allowed to exit, then opens the
 * next screen.
 */
package com.jalladex.custom.ui.activity;

class LauncherDelayTask implements Runnable {

	final LauncherActivity activity;
	
	LauncherDelayTask(LauncherActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.canExit = true;
		activity.openNextScreen();
	}
}
