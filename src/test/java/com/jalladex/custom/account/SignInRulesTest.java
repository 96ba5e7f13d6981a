/*
 * Checks the sign-in screens reached from logon against the replacement server: password logon
 * with a captcha after repeated failures, registration with its SMS countdown, forgotten and
 * changed passwords, quick logon by code, and the terms page. The checks helper walks a screen's
 * validations in order, filling one more field before each click and matching the toast, so each
 * step shows that the earlier checks now pass. serverTakes confirms which password the server
 * stored. answer pushes a reply straight into a held Volley callback, to test replies the server
 * would not send.
 */
package com.jalladex.custom.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig.ApiUrls;
import app.net.ApiRequests;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static com.jalladex.custom.account.SignInTest.click;
import static com.jalladex.custom.account.SignInTest.newMobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules signing in rests on: each input check with its toast in the code's order, the captcha, the SMS code, the password hash sent. */
public class SignInRulesTest extends AppTestBase {
	static boolean serverTakes(String mobile, String pwd) throws Exception {
		// %032x zero-pads the MD5 digest to 32 lower-case hex digits, so a digest with leading
		// zero bytes keeps its length; a successful login shows this hash is the one the server
		// stored.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"))));
		return call(cb -> ApiRequests.login(mobile, md5, "", cb)).isSuccess();
	}

	/** Each step: type the text into the field (0: none), click the button, expect the toast (a string id, or the server's message). */
	static void checks(Activity a, int button, Object... steps) {
		// steps come in triples of field id, text and expected toast; a length that is not a
		// multiple of three ends in an index error.
		for (int i = 0; i < steps.length; i += 3) {
			// A field id of 0 skips typing, so the click tests whatever the fields already hold.
			if ((Integer) steps[i] != 0) type(a, (Integer) steps[i], (String) steps[i + 1]);
			// The reset comes first so that the wait below sees only the toast this click raises,
			// not one left from an earlier step.
			ShadowToast.reset();
			click(a, button);
			Object toast = steps[i + 2];
			// An Integer is a string resource resolved on the activity; any other value is the
			// server's message, compared as given.
			String expected = toast instanceof Integer ? a.getString((Integer) toast) : (String) toast;
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// The message names the triple, for example "step 2" for the third one.
			assertEquals("step " + i / 3, expected, ShadowToast.getTextOfLatestToast());
		}
	}

	/** The picture on the view once Volley's image loader has handed on its answers (it does so 100 ms after they come). */
	static Drawable shown(ImageView view) {
		// Moving the looper 100 ms forward lets the image loader's delayed delivery happen before
		// the drawable is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return view.getDrawable();
	}

	/** A user-info reply without a nickname still signs in; one whose user is unreadable changes nothing. */
	@Test
	public void userInfoRepliesMissingParts() throws Exception {
		Activity home = home();
		IntentNavigator.openLogon(home, false);
		Activity logon = next(home);
		// A reply that carries only a mobile, fed straight to the logon screen's listener, still
		// finishes that screen and signs the user in.
		answer(logon, "responseListener", ApiUrls.USER_INFO, "{\"status\":1,\"data\":{\"user_data\":{\"mobile\":\"13800138000\"}}}");
		assertTrue(logon.isFinishing());
		AppContext app = AppContext.getInstance();
		assertEquals("13800138000", app.appInfo.userData.mobile);

		// Unreadable user_data must leave the stored user as it was.
		answer(app, "responseListener", ApiUrls.USER_INFO, "{\"status\":1,\"data\":{\"user_data\":\"[\"}}"); // the start's, as app/init signs in
		assertEquals("13800138000", app.sessionPrefs.getUserData().mobile);
	}

	@Test
	public void logonChecks() {
		Activity home = home();
		IntentNavigator.openLogon(home, false);
		Activity logon = next(home);
		// Order of refusals: empty mobile, then empty password, then a wrong password that the
		// server rejects.
		checks(logon, ViewIds.logon_confirm_btn,
				0, null, StringIds.mobile_not_empty,
				ViewIds.logon_mobile_edittext, "13800138000", StringIds.pwd_not_empty,
				ViewIds.logon_pwd_edittext, "654321", "手机号或密码错误");
		// One failure does not yet bring up the captcha.
		assertEquals(View.GONE, logon.findViewById(ViewIds.logon_code_layout).getVisibility());
		assertFalse(logon.isFinishing());

		// the third wrong password brings up the captcha picture; a tap on it brings a new one, without a message
		checks(logon, ViewIds.logon_confirm_btn, 0, null, "手机号或密码错误", 0, null, "手机号或密码错误");
		assertEquals(View.VISIBLE, logon.findViewById(ViewIds.logon_code_layout).getVisibility());
		ImageView picture = (ImageView) logon.findViewById(ViewIds.logon_code_image);
		// The picture arrives over the network, so shown is polled until a drawable appears.
		waitFor(() -> shown(picture) != null);
		Drawable first = picture.getDrawable();
		ShadowToast.reset();
		click(logon, ViewIds.logon_code_image);
		// This compares object identity: a different drawable object means a new picture was
		// loaded.
		waitFor(() -> shown(picture) != first);
		assertNull(ShadowToast.getTextOfLatestToast());
		// a wrong captcha is refused; the right password with the right one signs in
		String client = AppContext.getInstance().appInfo.getUserToken();
		checks(logon, ViewIds.logon_confirm_btn, ViewIds.logon_code_edittext, server.captcha(client) + "0", "图片验证码错误");
		type(logon, ViewIds.logon_pwd_edittext, "123456");
		type(logon, ViewIds.logon_code_edittext, server.captcha(client));
		click(logon, ViewIds.logon_confirm_btn);
		waitFor(logon::isFinishing);
		assertEquals("13800138000", AppContext.getInstance().appInfo.userData.mobile);
	}

	@Test
	public void registerChecksCodeCountdownAndHash() throws Exception {
		Activity home = home();
		IntentNavigator.openLogon(home, false);
		Activity logon = next(home);
		click(logon, ViewIds.logon_new_user_btn);
		Activity register = next(logon);
		String mobile = newMobile();
		// While the agreement is unchecked, that is the first refusal, before any field is
		// checked.
		checks(register, ViewIds.register_confirm_btn, 0, null, StringIds.user_agreement_not_check);
		((CheckBox) register.findViewById(ViewIds.register_agree_checkbox)).setChecked(true);
		// A five-character password is too short and a 21-character one too long, while six
		// characters pass; the last step fails only at the server, on the wrong code.
		checks(register, ViewIds.register_confirm_btn,
				0, null, StringIds.mobile_not_empty,
				ViewIds.register_mobile_edittext, mobile, StringIds.code_not_empty,
				ViewIds.register_code_edittext, "000000", StringIds.pwd_not_empty,
				ViewIds.register_pwd_edittext, "abc12", StringIds.pwd_too_short,
				ViewIds.register_pwd_edittext, "abcdefghij0123456789x", StringIds.pwd_too_long,
				ViewIds.register_pwd_edittext, "abc123", StringIds.confirm_not_empty,
				ViewIds.register_confirm_pwd_edittext, "abc124", StringIds.pwd_not_equal,
				ViewIds.register_confirm_pwd_edittext, "abc123", "验证码错误或已过期");

		// the code: sent, then 60 seconds before another
		checks(register, ViewIds.register_getcode_btn, 0, null, StringIds.code_send);
		TextView getCode = (TextView) register.findViewById(ViewIds.register_getcode_btn);
		assertFalse(getCode.isEnabled());
		// Right after sending, the button is disabled and already reads 59 seconds.
		assertEquals(register.getString(StringIds.common_get_sms_code_again, 59), getCode.getText().toString());
		// Another 58 seconds keep it disabled; one more second ends the countdown, enables the
		// button and restores its first text.
		ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
		assertFalse(getCode.isEnabled());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(getCode.isEnabled());
		assertEquals(register.getString(StringIds.common_get_sms_code), getCode.getText().toString());

		type(register, ViewIds.register_code_edittext, server.sms(mobile));
		click(register, ViewIds.register_confirm_btn);
		waitFor(() -> logon.isFinishing());
		// serverTakes logs in with the MD5 hex, so success shows that the screen sent that hash.
		assertTrue(serverTakes(mobile, "abc123")); // the MD5 hex of the password was sent
	}

	@Test
	public void forgottenThenChangedPassword() throws Exception {
		String mobile = newMobile();
		newUser(mobile);
		Activity home = home();
		IntentNavigator.openLogon(home, false);
		Activity logon = next(home);
		click(logon, ViewIds.logon_forget_pwd_text);
		// Peeking keeps the intent that forget was started for; it is needed later to route
		// forget's result back to logon.
		Intent forgetIntent = shadowOf(logon).peekNextStartedActivityForResult().intent;
		Activity forget = next(logon);
		checks(forget, ViewIds.forget_pwd_complete,
				0, null, StringIds.mobile_not_empty,
				ViewIds.forget_pwd_mobile, mobile, StringIds.code_not_empty,
				ViewIds.forget_pwd_code, "000000", StringIds.pwd_not_empty,
				ViewIds.forget_pwd_newpwd, "abc12", StringIds.pwd_too_short,
				ViewIds.forget_pwd_newpwd, "abcdefghij0123456789x", StringIds.pwd_too_long,
				ViewIds.forget_pwd_newpwd, "xyz789", StringIds.confirm_not_empty,
				ViewIds.forget_pwd_confirm_pwd, "xyz788", StringIds.pwd_not_equal,
				ViewIds.forget_pwd_confirm_pwd, "xyz789", "验证码错误或已过期");
		checks(forget, ViewIds.forget_pwd_getcode, 0, null, StringIds.code_send);
		assertFalse(forget.findViewById(ViewIds.forget_pwd_getcode).isEnabled());
		type(forget, ViewIds.forget_pwd_code, sms("2", mobile));
		// With the texted code the reset succeeds and the screen finishes.
		checks(forget, ViewIds.forget_pwd_complete, 0, null, StringIds.update_success);
		assertTrue(forget.isFinishing());
		assertTrue(serverTakes(mobile, "xyz789"));

		// the mobile and the new password handed back to log on, which signs in with them
		shadowOf(logon).receiveResult(forgetIntent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals(mobile, text(logon, ViewIds.logon_mobile_edittext));
		click(logon, ViewIds.logon_confirm_btn);
		waitFor(logon::isFinishing);
		String session = AppContext.getInstance().appInfo.getSessionId();

		// changed while signed in: the old one checked first, then the new session kept
		IntentNavigator.openResetPassword(home);
		Activity reset = next(home);
		// A wrong old password passes every local check and is refused only by the server.
		checks(reset, ViewIds.reset_pwd_complete,
				0, null, StringIds.old_pwd_hint,
				ViewIds.reset_pwd_oldpwd, "xyz788", StringIds.pwd_not_empty,
				ViewIds.reset_pwd_newpwd, "abc12", StringIds.pwd_too_short,
				ViewIds.reset_pwd_newpwd, "qwe456", StringIds.confirm_not_empty,
				ViewIds.reset_pwd_confirm_pwd, "qwe455", StringIds.pwd_not_equal,
				ViewIds.reset_pwd_confirm_pwd, "qwe456", "原密码错误");
		type(reset, ViewIds.reset_pwd_oldpwd, "xyz789");
		checks(reset, ViewIds.reset_pwd_complete, 0, null, StringIds.update_success);
		String kept = AppContext.getInstance().appInfo.getSessionId();
		// Changing the password issues a new session, which replaces the old one both in memory
		// and in the preferences and is accepted by the server.
		assertFalse(kept.equals(session));
		assertEquals(kept, AppContext.getInstance().sessionPrefs.getSessionId());
		assertTrue(call(cb -> ApiRequests.userInfo(kept, cb)).isSuccess());
		assertTrue(serverTakes(mobile, "qwe456"));
	}

	@Test
	public void quickLogonByCode() {
		Activity home = home();
		IntentNavigator.openLogon(home, false);
		Activity logon = next(home);
		click(logon, ViewIds.logon_quick_text);
		Activity quick = next(logon);
		String mobile = newMobile();
		// Asking for a code with no mobile is refused locally.
		checks(quick, ViewIds.quick_logon_getcode, 0, null, StringIds.mobile_not_empty);
		checks(quick, ViewIds.quick_logon_complete,
				ViewIds.quick_logon_mobile, mobile, StringIds.code_not_empty,
				ViewIds.quick_logon_code, "000000", "验证码错误或已过期");
		checks(quick, ViewIds.quick_logon_getcode, 0, null, StringIds.code_send);
		type(quick, ViewIds.quick_logon_code, sms("5", mobile));
		click(quick, ViewIds.quick_logon_complete);
		// A successful quick logon closes both its own screen and the logon screen.
		waitFor(() -> quick.isFinishing() && logon.isFinishing());
		assertEquals(mobile, AppContext.getInstance().appInfo.userData.mobile);
	}

	@Test
	public void registerServiceShowsTheTerms() {
		Activity home = home();
		IntentNavigator.openRegister(home);
		Activity register = next(home);
		click(register, ViewIds.register_user_agreement);
		Activity terms = next(register);
		// The terms screen's text has to begin with the agreement's heading.
		assertTrue(text(terms, ViewIds.register_aggrement_text).startsWith("用户服务协议"));
	}
}
