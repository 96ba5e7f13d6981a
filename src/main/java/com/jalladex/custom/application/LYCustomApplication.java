/*
 * Application subclass that disables Volley and app debug logging, then initializes the AppContext
 * singleton.
 */
package com.jalladex.custom.application;

import android.app.Application;

import app.toolkit.DebugSettings;
import app.toolkit.Logs;

import com.android.volley.VolleyLog;

public class LYCustomApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
    	VolleyLog.DEBUG = false;
        DebugSettings.enabled = false;
		Logs.error("LYCustomApplication", "onCreate---->>>>");
		AppContext.initialize(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android runs onTerminate only in emulated processes, never on production devices.
		AppContext.getInstance().unregisterNetworkReceiver();
	}
	
}
