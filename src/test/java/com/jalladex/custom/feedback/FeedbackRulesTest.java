/*
 * Pins the rules behind the feedback and colour job. The feedback checks raise their toasts in a
 * fixed order. Repeated submits of one input raise a debug overlay button. Colour edits take
 * effect at once but are kept only when saved. Helpers find system-alert windows held by the
 * shadow window manager, start whatever activity the application itself launched, and locate the
 * hex field inside the colour picker. The overlay lives in the window manager rather than in an
 * activity, and ThemeColors holds the live colours that the back icon restores.
 */
package com.jalladex.custom.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.color.ColorTheme;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.utils.debug.activity.DebugCancelDialogActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiRequests;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules job 16 rests on: the feedback checks, the hidden debug overlay, editing and saving colours. */
public class FeedbackRulesTest extends AppTestBase {
	/**
	 * Builds n copies of one character by replacing the zero chars of an n-length array;
	 * repeat(201) is one over the 200 limit.
	 */
	static String repeat(int n) {
		return new String(new char[n]).replace('\0', '好');
	}

	/**
	 * Only the latest toast is returned, so each check must raise its own toast or the previous
	 * text would be read again.
	 */
	static String toastAfterClick(Activity a) {
		a.findViewById(ViewIds.feedback_complete).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackChecksInOrder() {
		Activity from = home();
		IntentNavigator.openFeedback(from);
		Activity a = next(from);
		EditText input = (EditText) a.findViewById(ViewIds.feedback_input);
		EditText contact = (EditText) a.findViewById(ViewIds.feedback_contact);
		// Checks run in this order: empty content, over 200 characters (the counter reads 超出1字 for
		// 201), missing contact, and a 10-digit contact that is not a valid mobile.
		assertEquals("反馈内容不能为空", toastAfterClick(a));
		input.setText(repeat(201));
		assertEquals("超出1字", ((TextView) a.findViewById(ViewIds.feedback_input_text_num)).getText().toString());
		assertEquals("反馈内容不能超过200字", toastAfterClick(a));
		input.setText(repeat(200));
		assertEquals("请留下您的联系方式", toastAfterClick(a));
		contact.setText("1360000161");
		assertEquals("请输入正确的手机号", toastAfterClick(a));
		// Idling once more gives a delayed finish its chance; none comes, and exactly four toasts
		// were shown, one per click.
		waitFor(() -> true);
		assertFalse(a.isFinishing());
		assertEquals(4, ShadowToast.shownToastCount());
	}

	/** The windows the WindowManager holds above the app's (TYPE_SYSTEM_ALERT) */
	static List<View> overlay() {
		Context app = RuntimeEnvironment.getApplication();
		List<View> out = new ArrayList<View>();
		// Keeps only views whose layout params are TYPE_SYSTEM_ALERT, the type the debug button
		// uses; every other window is skipped.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) out.add(v);
		}
		return out;
	}

	/**
	 * The overlay starts activities from the application context, so the intent is read from the
	 * application's shadow and started by hand.
	 */
	static Activity nextFromApp() {
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void debugOverlay() {
		// Makes a cinema-info request first so the debug list has an entry to find.
		call(cb -> ApiRequests.cinemaInfo("101", cb)); // a request for the list

		Activity from = home();
		IntentNavigator.openFeedback(from);
		Activity a = next(from);
		((EditText) a.findViewById(ViewIds.feedback_input)).setText("110");
		// Submitting 110 nineteen times leaves no overlay; the twentieth submit adds exactly one
		// button.
		for (int i = 0; i < 19; i++) a.findViewById(ViewIds.feedback_complete).performClick();
		assertEquals(0, overlay().size());
		a.findViewById(ViewIds.feedback_complete).performClick();
		assertEquals(1, overlay().size());
		View button = overlay().get(0);

		// a tap lists the latest requests and replies; tapping one shows it whole
		button.performClick();
		ListView list = (ListView) nextFromApp().findViewById(ViewIds.debugMessageList);
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String title = texts(list.getAdapter().getView(i, null, list)).get(0);
			// Picks the row whose title is the cinema-info request for cinema 101; if several
			// match, the last one wins.
			if (title.contains("cinema/cinema-info?") && title.contains("cinema_id=101&")) at = i;
		}
		View item = list.getAdapter().getView(at, null, list);
		List<String> shown = texts(item);
		// The list shows the reply cut to 200 characters; the dialog opened by a tap shows the
		// same title and the whole reply, which starts with the shown part and ends with the
		// closing brace.
		assertEquals(200, shown.get(1).length());
		list.performItemClick(item, at, at);
		List<String> whole = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		assertEquals(shown.get(0), whole.get(0));
		assertTrue(whole.get(1).startsWith(shown.get(1)) && whole.get(1).endsWith("}"));

		// a long press asks; "no" keeps the button, and the tap ending the press opens nothing
		button.performLongClick();
		button.performClick();
		Activity ask = nextFromApp();
		assertEquals(DebugCancelDialogActivity.class, ask.getClass());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ask.findViewById(ViewIds.no).performClick();
		waitFor(() -> true);
		// After no, the button is still held by the window manager.
		assertEquals(1, overlay().size());
		// "yes" removes it
		button.performLongClick();
		nextFromApp().findViewById(ViewIds.yes).performClick();
		// After yes, the wait lasts until no system-alert window is left.
		waitFor(() -> overlay().isEmpty());
	}

	/**
	 * Depth-first search for the first EditText under v, returning null when there is none.
	 */
	static EditText hexInput(View v) {
		if (v instanceof EditText) return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = hexInput(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	/** Opens the colour screen and types a colour for the nav-bar background item into the picker. */
	static BaseActivity editNavBackground(Activity from, String hex) {
		IntentNavigator.openSettingColor(from);
		BaseActivity setting = (BaseActivity) next(from);
		ListView list = (ListView) setting.findViewById(ViewIds.setting_color_listview);
		int at = 0;
		while (!texts(list.getAdapter().getView(at, null, list)).contains("导航栏背景")) at++;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// Typing the hex updates the row at once, shown in upper case.
		hexInput(setting.findViewById(ViewIds.setting_theme_colordialog)).setText(hex);
		assertTrue(texts(list.getAdapter().getView(at, null, list)).contains(hex.toUpperCase()));
		return setting;
	}

	@Test
	public void colourEditedThenDroppedOrSaved() {
		Activity from = home();
		BaseActivity setting = editNavBackground(from, "#ff00aa00");
		// The edit is already live in ThemeColors before saving; the nav bar's icon drops it, and
		// slot 0 returns to its default.
		assertEquals(0xFF00AA00, ThemeColors.getColor(0));
		setting.navBar.findViewById(ViewIds.nav_bar_icon).performClick();
		assertTrue(setting.isFinishing());
		assertEquals(0xFF2B2B33, ThemeColors.getColor(0));

		setting = editNavBackground(from, "#8000aa00");
		((ViewGroup) setting.navBar.findViewById(ViewIds.layout_nav_bar_action)).getChildAt(0).performClick();
		waitFor(setting::isFinishing);
		assertEquals(0x8000AA00, new ColorTheme(from.getApplication()).getColorValue(0));
	}
}
