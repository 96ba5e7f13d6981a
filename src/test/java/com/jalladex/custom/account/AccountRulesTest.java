/*
 * Tests the account screen against the replacement server: the avatar uploaded from an album pick
 * or a camera capture, the blank nickname refused, and the mobile changed with a code for the old
 * number and then one for the new. Each test registers a fresh user with SignInTest.register on a
 * plain home screen and opens the account screen from it. The shared helpers click, checks,
 * serverTakes and newMobile come from the sign-in tests.
 */
package com.jalladex.custom.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.activity.logon.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import static com.jalladex.custom.account.SignInRulesTest.checks;
import static com.jalladex.custom.account.SignInRulesTest.serverTakes;
import static com.jalladex.custom.account.SignInTest.click;
import static com.jalladex.custom.account.SignInTest.newMobile;
import static com.jalladex.custom.account.SignInTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules my account rests on: the avatar from album or camera, an empty nickname, the mobile changed by two codes. */
public class AccountRulesTest extends AppTestBase {
	/**
	 * Reads head_img of the signed-in user held in memory; avatar() compares it before and after a
	 * pick to tell when the upload has been taken up.
	 */
	static String head() {
		return AppContext.getInstance().appInfo.userData.head_img;
	}

	/** Opens the avatar pop-up and picks the option. */
	static void pick(Activity account, int option) throws Exception {
		click(account, ViewIds.my_account_avatar_layout);
		// Reads the popup from the private mAvatarPopup field by reflection, because a PopupWindow
		// lives outside the activity's view tree; renaming that field breaks this helper.
		java.lang.reflect.Field f = account.getClass().getDeclaredField("mAvatarPopup");
		f.setAccessible(true);
		PopupWindow popup = (PopupWindow) f.get(account);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(option).performClick();
		// Choosing an option must also dismiss the popup.
		assertFalse(popup.isShowing());
	}

	/** Picks the option and answers the host's picture intent with this result: the picture uploaded and shown. */
	static void avatar(Activity account, int option, String action, Intent result) throws Exception {
		String before = head();
		pick(account, option);
		// The screen asked for a picture with startActivityForResult; feeding the result back for
		// that same intent lets its result handling run as if the host app had answered.
		ShadowActivity.IntentForResult asked = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(account).receiveResult(asked.intent, Activity.RESULT_OK, result);
		// The upload answers asynchronously, so the wait ends only once head_img differs from the
		// value captured before the pick.
		waitFor(() -> !head().equals(before));
		assertNotNull(((ImageView) account.findViewById(ViewIds.my_account_avatar_value)).getDrawable());
	}

	@Test
	public void avatarFromAlbumOrCamera() throws Exception {
		Activity home = home();
		register(home, "abc123");
		IntentNavigator.openUserAccount(home);
		Activity account = next(home);

		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
		// The album answer is a content URI, so the shadow content resolver is primed to return
		// the picture bytes for that URI when the screen opens it.
		shadowOf(account.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
		avatar(account, ViewIds.set_avatar_album, Intent.ACTION_PICK, new Intent().setData(picture));
		// The camera answer carries a bitmap in the "data" extra rather than a URI.
		avatar(account, ViewIds.set_avatar_camera, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

		// For cancel, only the popup closing is checked.
		pick(account, ViewIds.set_avatar_cancel);
	}

	@Test
	public void nicknameNotEmptyAndMobileChangedByTwoCodes() throws Exception {
		Activity home = home();
		String old = register(home, "abc123");
		IntentNavigator.openUserAccount(home);
		Activity account = next(home);
		// The password row's intent is checked to name ResetPasswordActivity; that screen is never
		// opened here.
		click(account, ViewIds.my_account_pwd_layout);
		assertEquals(ResetPasswordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

		click(account, ViewIds.my_account_name_layout);
		Activity update = next(account);
		// A lone space counts as an empty nickname.
		checks(update, ViewIds.update_name_complete, ViewIds.update_name_input, " ", StringIds.name_not_empty);

		click(account, ViewIds.my_account_mobile_layout);
		Activity check = next(account);
		// The old-mobile screen has to show the registered number at the end of its text, so any
		// prefix before it is allowed.
		assertTrue(text(check, ViewIds.check_old_mobile).endsWith(old));
		checks(check, ViewIds.check_old_getcode_btn, 0, null, StringIds.code_send);
		// Completing with no code gives the local toast; a wrong code passes the local check and
		// is refused by the server with its own message.
		checks(check, ViewIds.check_old_complete,
				0, null, StringIds.code_not_empty,
				ViewIds.check_old_code_edittext, "000000", "验证码错误或已过期");
		// The code is requested through the API for the old mobile and read back from the server's
		// SMS record.
		type(check, ViewIds.check_old_code_edittext, sms("3", old));
		click(check, ViewIds.check_old_complete);
		Activity bind = next(check);
		String mobile = newMobile();
		// For the new mobile the code button refuses an empty field, then a seven-digit number,
		// and sends only for a fresh full number.
		checks(bind, ViewIds.bind_new_getcode_btn,
				0, null, StringIds.mobile_not_empty,
				ViewIds.bind_new_mobile_edittext, "1390000", StringIds.mobile_error,
				ViewIds.bind_new_mobile_edittext, mobile, StringIds.code_send);
		type(bind, ViewIds.bind_new_code_edittext, sms("4", mobile));
		checks(bind, ViewIds.bind_new_complete, 0, null, StringIds.bind_new_mobile_toast);
		// Binding closes both the bind and the check screens, so the account screen underneath
		// must now show the new number.
		waitFor(() -> bind.isFinishing() && check.isFinishing());
		assertEquals(mobile, text(account, ViewIds.my_account_mobile_value));
		assertEquals(mobile, AppContext.getInstance().sessionPrefs.getUserData().mobile);
		// Server logins now accept the new mobile with the same password and refuse the old one.
		assertTrue(serverTakes(mobile, "abc123"));
		assertFalse(serverTakes(old, "abc123"));
	}
}
