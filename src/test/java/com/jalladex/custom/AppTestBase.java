package com.jalladex.custom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.PlayInfo;

import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds.ViewIds;
import app.toolkit.HashUtil;
import app.util.JsonUtil;
import server.TicketServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement API server once per JVM, on a free port, and points the app's base-URL
 * setting at it before the app starts; helpers to drive the app's screens against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The replacement server the tests run against. */
	public static TicketServer server;

	/** Before the app of the first test is made, so that it starts against the server (the URL is read once). */
	@BeforeClass
	public static void startServer() throws java.io.IOException {
		// spinners (the cover flows) tell their listener of a new selection after layout, as on a phone
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Started only when no base URL was given, so -Dapi.base.url can point a run at another
		// server; then server stays null.
		if (System.getProperty("api.base.url") == null) {
			// Port 0 has the system choose a free port; the seed file holds the data the server
			// starts from.
			server = TicketServer.start(0, "stubs/server/seed.json");
			// Must be set before the application class is made, since the URL is read only once.
			System.setProperty("api.base.url", server.baseUrl());
		}
	}

	/**
	 * The app's event bus (LocalBroadcastManager) is kept in a static: the next test's app gets a new one, as a new
	 * process does, so that this test's screens don't hear the next test's broadcasts (INIT_FINISHED, CHANGE_CINEMA...).
	 */
	@After
	public void dropEventBus() throws ReflectiveOperationException {
		// The support library keeps its singleton in this private field; if the library renames
		// it, NoSuchFieldException is thrown here.
		java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Static because start() and next() are static; emptied after every test.
	 */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	/** The screens a test started end with it, as they do when the app's process ends (their threads stop). */
	@After
	public void destroyStarted() {
		for (ActivityController<? extends Activity> screen : started) {
			// Runs each screen's pause, stop and destroy, ending whatever it started.
			screen.destroy();
		}
		started.clear();
	}

	/** Runs the main looper until the condition holds (Volley answers on it), or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock deadline of 10 s; Volley's threads run in real time, so the sleep below gives
		// them time to answer.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what is already posted to the main looper, which is where Volley hands over its
			// answers.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met on the last pass still counts.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the activity the given one asked to start next (waiting for it if a server's answer is due), as the phone would. */
	public static Activity next(Activity from) {
		// A start already queued is taken without waiting; getNextStartedActivity removes it, so
		// each call takes the next one.
		if (shadowOf(from).peekNextStartedActivity() == null) {
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		}
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// The intent must name its component; an intent that names only an action has none.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible, as the phone does on
			// opening a screen.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			// Recorded so destroyStarted ends it after the test.
			started.add(screen);
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A plain screen to open others from, as the side menu does. */
	public static Activity home() {
		// Built directly, not through start(), so it is not in started and is not destroyed after
		// the test.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** One ApiRequests call, its answer awaited. */
	public static HttpResult call(Consumer<SignedRequest.ResponseCallback> request) {
		// One-slot array because the lambda can only capture an effectively final local; it stays
		// null until the answer comes.
		final HttpResult[] reply = new HttpResult[1];
		request.accept((url, result) -> reply[0] = result);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Hands this reply to the callback kept in the owner's field, as Volley would hand the server's. */
	public static void answer(Object owner, String field, String url, String json) throws Exception {
		java.lang.reflect.Field callback = owner.getClass().getDeclaredField(field);
		callback.setAccessible(true);
		((SignedRequest.ResponseCallback) callback.get(owner)).onResponse(url, new HttpResult(json));
	}

	/** Cancels the unpaid order, freeing its seats (no test leaves an order pending). */
	public static void cancel(String orderNum) {
		assertTrue(call(cb -> ApiRequests.cancelOrder(orderNum, "", "1", cb)).isSuccess());
	}

	/** The code the server texted to the mobile (read off the SMS, never the reply). */
	public static String sms(String type, String mobile) {
		assertTrue(call(cb -> ApiRequests.sendMessage(type, mobile, cb)).isSuccess());
		// Read from the server's own record, so the code is checked by way of the SMS path and not
		// the reply.
		return server.sms(mobile);
	}

	/** Registers the mobile (password abc123) through user/send-message and user/reg; its session. */
	public static String newUser(String mobile) {
		String code = sms("1", mobile);
		return JsonUtil.getJsonField(call(cb -> ApiRequests.register(mobile, code, HashUtil.hash("abc123"), cb)).data, "session_id");
	}

	/** Waits for the answer to the start's app/init, as the splash does before the main screen. */
	public static void awaitInit() {
		// Pay types are filled from app/init's answer, so an empty list means it hasn't answered
		// yet.
		waitFor(() -> !AppContext.getInstance().sessionPrefs.getPayTypes().isEmpty());
	}

	/** Signs in with the session as the app does (AppContext.saveLogin), once the start's app/init has answered (its answer signs out otherwise). */
	public static void signIn(String mobile, String session) {
		AppContext app = AppContext.getInstance();
		awaitInit();
		app.saveLogin(mobile, session);
		// userData is set only once the user-info answer has arrived.
		waitFor(() -> app.appInfo.userData != null);
	}

	/** Signs the seed user 13800138000 in through user/login. */
	public static void signInSeedUser() {
		signIn("13800138000", JsonUtil.getJsonField(call(cb -> ApiRequests.login("13800138000", HashUtil.hash("123456"), "", cb)).data, "session_id"));
	}

	/** What choosing 北京 and the cinema of this id (none if null) leaves behind (SelectCinemaActivity). */
	public static void chooseCinema(String id) {
		AppContext app = AppContext.getInstance();
		City city = new City();
		city.id = "1";
		city.name = "北京";
		// Set both in memory and in the saved prefs, as the screen does.
		app.appInfo.currentCity = city;
		app.sessionPrefs.setCity(city);
		List<CinemaData> cinemas = JsonUtil.fromJsonType(JsonUtil.getJsonField(call(cb -> ApiRequests.cinemaList(null, "1", cb)).data, "cinema_data"),
				new TypeToken<List<CinemaData>>() {}.getType());
		// An id that matches no cinema leaves the cinema unset; if ids repeat, the last match
		// wins.
		for (CinemaData c : cinemas) {
			if (c.id.equals(id)) {
				app.appInfo.cinemaData = c;
				app.sessionPrefs.setCinema(c);
			}
		}
	}

	/** The films in the main screen's cover flow. */
	public static List<String> films(Activity main) {
		Gallery flow = (Gallery) main.findViewById(ViewIds.main_stage_flow);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < flow.getCount(); i++) {
			// Every item must be a PlayInfo; any other type throws ClassCastException.
			names.add(((PlayInfo) flow.getItemAtPosition(i)).movie_name);
		}
		return names;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The first shown text under the view ("" if none). */
	public static String text(Activity a, int id) {
		List<String> t = texts(a.findViewById(id));
		return t.isEmpty() ? "" : t.get(0);
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// INVISIBLE and GONE views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are left out, so text() gives the first non-empty one.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
