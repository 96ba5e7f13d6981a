/*
 * Two end-to-end jobs. In the first, feedback typed on the feedback screen is sent, acknowledged
 * by a toast, and then found in the server's suggestion list. In the second, a colour theme picked
 * from the side menu's colour setting is saved and applied to screens opened afterwards. The
 * feedback content carries System.nanoTime, so the list lookup matches this run's entry rather
 * than an earlier one.
 */
package com.jalladex.custom.feedback;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ColorTheme;
import com.jalladex.custom.color.SettingColorActivity;
import com.jalladex.custom.ui.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.net.ApiRequests;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: feedback sent and stored by the server; a colour theme picked and saved. */
public class FeedbackJobTest extends AppTestBase {
	@Test
	public void feedbackSentAndStored() {
		// The stored mobile must pre-fill the contact field.
		AppContext.getInstance().sessionPrefs.setMobile("13600001616");
		Activity from = home();
		IntentNavigator.openFeedback(from);
		Activity feedback = next(from);
		assertEquals("13600001616", ((EditText) feedback.findViewById(ViewIds.feedback_contact)).getText().toString());
		TextView counter = (TextView) feedback.findViewById(ViewIds.feedback_input_text_num);
		// The counter shows characters left out of 200; after typing it must read 200 minus the
		// content length.
		assertEquals("200", counter.getText().toString());

		String content = "选座页面很好用 " + System.nanoTime();
		((EditText) feedback.findViewById(ViewIds.feedback_input)).setText(content);
		assertEquals(String.valueOf(200 - content.length()), counter.getText().toString());
		feedback.findViewById(ViewIds.feedback_complete).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

		String list = call(ApiRequests::suggestionList).data;
		// The content must appear as a whole JSON value followed by a comma, with the contact
		// stored beside it; the raw list is the failure message.
		assertTrue(list, list.contains("\"content\":\"" + content + "\",") && list.contains("\"contact\":\"13600001616\""));
	}

	@Test
	public void themePickedAndSaved() {
		chooseCinema("101");
		Activity from = home();
		IntentNavigator.openMain(from);
		Activity openScreen = next(from);
		openScreen.findViewById(ViewIds.main_nav_right_layout).performClick();
		openScreen.findViewById(ViewIds.side_menu_setting_color_layout).performClick();
		SettingColorActivity setting = (SettingColorActivity) next(openScreen);
		ListView list = (ListView) setting.findViewById(ViewIds.setting_color_listview);
		// Three leading rows plus eighteen colour items; the loop records the index of the row
		// offering the red theme, and row 3 is the nav-bar background item with its default
		// colour.
		assertEquals(3 + 18, list.getAdapter().getCount());
		int red = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains("切换配色主题为:red")) red = i;
		}
		assertTrue(texts(list.getAdapter().getView(3, null, list)).containsAll(java.util.Arrays.asList("导航栏背景", "#FF2B2B33")));

		list.performItemClick(list.getAdapter().getView(red, null, list), red, red);
		// Choosing a theme must finish both the setting screen and the main screen it was opened
		// from.
		waitFor(() -> setting.isFinishing() && openScreen.isFinishing());
		// A fresh ColorTheme reads the saved value, so slot 0 holds the red theme's colour after
		// the choice.
		assertEquals(0xFFD32F2F, new ColorTheme(from.getApplication()).getColorValue(0));

		IntentNavigator.openFeedback(from);
		BaseActivity restarted = (BaseActivity) next(from);
		// A screen started after the choice paints its nav bar's first child in that colour.
		assertEquals(0xFFD32F2F, ((ColorDrawable) restarted.navBar.getChildAt(0).getBackground()).getColor());

		IntentNavigator.openMain(from);
		Activity main = next(from);
		// The colour-setting entry in the side menu must use the same text colour as the feedback
		// entry.
		assertEquals(((TextView) main.findViewById(ViewIds.side_menu_feedback_text)).getCurrentTextColor(),
				((TextView) main.findViewById(ViewIds.side_menu_setting_color_text)).getCurrentTextColor());
	}
}
