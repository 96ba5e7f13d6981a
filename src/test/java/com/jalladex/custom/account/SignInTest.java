/*
 * Drives a full account cycle through the screens under Robolectric. register() goes from log-on
 * to the register screen and asks the test server for an SMS code. It types that code and a
 * matching password pair, then waits until both screens close and AppContext holds user data. The
 * test then logs out through the account screen's confirm dialog and reopens log-on with the
 * card-bind offer. It checks that the mobile is prefilled, that the same user is stored in memory
 * and in sessionPrefs, and that BindMemberCardActivity starts next.
 */
package com.jalladex.custom.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.activity.card.BindMemberCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Random;

import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: register with the SMS code, log out, log on again. */
public class SignInTest extends AppTestBase {
	static String newMobile() {
		// The suffix spans 10000000..99999999, so it always has eight digits and the number
		// eleven: nextInt returning 3 gives 13910000003.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Registers a fresh mobile through the log-on and register screens (the user types the texted code, even on the SIM's own number). */
	static String register(Activity home, String pwd) {
		IntentNavigator.openLogon(home, false);
		Activity logon = next(home);
		click(logon, ViewIds.logon_new_user_btn);
		Activity register = next(logon);
		String mobile = newMobile();
		// Sets the device's own line number to the mobile being registered, so the empty code
		// field asserted below shows the code is still not filled in for the user.
		shadowOf((TelephonyManager) register.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+86" + mobile);
		type(register, ViewIds.register_mobile_edittext, mobile);
		click(register, ViewIds.register_getcode_btn);
		// Both conditions are needed: the recorded SMS shows the request reached the server, and
		// the disabled button shows the screen handled the answer.
		waitFor(() -> server.sms(mobile) != null && !register.findViewById(ViewIds.register_getcode_btn).isEnabled());
		assertEquals("", text(register, ViewIds.register_code_edittext));
		type(register, ViewIds.register_code_edittext, server.sms(mobile));
		type(register, ViewIds.register_pwd_edittext, pwd);
		type(register, ViewIds.register_confirm_pwd_edittext, pwd);
		((CheckBox) register.findViewById(ViewIds.register_agree_checkbox)).setChecked(true);
		click(register, ViewIds.register_confirm_btn);
		// Registering is done only when the log-on screen underneath has closed as well and
		// AppContext holds the new user.
		waitFor(() -> logon.isFinishing() && AppContext.getInstance().appInfo.userData != null);
		assertTrue(register.isFinishing());
		return mobile;
	}

	@Test
	public void registerLogOutLogOnAgain() {
		Activity home = home();
		String mobile = register(home, "abc123");
		assertEquals(mobile, AppContext.getInstance().appInfo.userData.mobile);
		IntentNavigator.openUserAccount(home); // log out (AccountTest checks it)
		Activity account = next(home);
		click(account, ViewIds.my_account_logout);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(account::isFinishing);

		IntentNavigator.openLogon(home, true); // and offer to bind a card
		Activity logon = next(home);
		// After logout the log-on form is expected to keep the last user's mobile.
		assertEquals(mobile, text(logon, ViewIds.logon_mobile_edittext));
		type(logon, ViewIds.logon_pwd_edittext, "abc123");
		click(logon, ViewIds.logon_confirm_btn);
		waitFor(logon::isFinishing);
		UserData user = AppContext.getInstance().appInfo.userData;
		assertEquals(mobile, user.mobile);
		// The persisted session copy must agree with the in-memory user.
		assertEquals(user.mobile, AppContext.getInstance().sessionPrefs.getUserData().mobile);
		assertEquals(BindMemberCardActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
	}
}
