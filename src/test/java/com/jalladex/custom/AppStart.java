package com.jalladex.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the program as its users do, on Robolectric standing in for the phone: the replacement
 * server on 127.0.0.1, then the app from its manifest (application class, launcher activity);
 * prints the screen that follows the splash and the texts on it.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher intent from the manifest, so the test opens the same activity users tap
		// into.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		System.out.println("started " + app.getClass().getSimpleName() + ", showing " + splash.getClass().getSimpleName());
		// Idles 3 s of Looper time so the splash's delayed posts run before next() looks for the
		// screen it asked to start.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Activity screen = next(splash);
		System.out.println("showing " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
	}
}
