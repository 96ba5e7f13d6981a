/*
 * Drives a newly registered user from the side menu into the account screen, renames them and logs
 * them out. After each step it checks the account screen, the side menu's name label and the
 * server.
 */
package com.jalladex.custom.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jalladex.custom.AppTestBase;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.widget.SideMenuView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;

import app.net.ApiRequests;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.JsonUtil;

import static com.jalladex.custom.account.SignInTest.click;
import static com.jalladex.custom.account.SignInTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 14: from the side menu, my account: the nickname changed and shown; log out. */
public class AccountTest extends AppTestBase {
	@Test
	public void nicknameChangedAndShownThenLogOut() throws Exception {
		Activity home = home();
		String mobile = register(home, "abc123");
		// The side menu is built on the home screen, and its name label is kept so the rename and
		// the logout can later be seen on it.
		SideMenuView menu = new SideMenuView(home);
		TextView menuName = (TextView) menu.findViewById(ViewIds.side_menu_name);
		menu.findViewById(ViewIds.side_menu_my_account).performClick();
		Activity account = next(home);
		assertEquals(mobile, text(account, ViewIds.my_account_mobile_value));
		// Before any nickname is set, the name row shows the mobile with its fourth to seventh
		// digits masked: 13912345678 shows as 139****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(account, ViewIds.my_account_name_value));

		click(account, ViewIds.my_account_name_layout);
		Activity update = next(account);
		type(update, ViewIds.update_name_input, "影迷 小王");
		click(update, ViewIds.update_name_complete);
		waitFor(update::isFinishing);
		assertEquals("影迷 小王", text(account, ViewIds.my_account_name_value));
		assertEquals("影迷 小王", menuName.getText().toString());
		String session = AppContext.getInstance().appInfo.getSessionId();
		String user = JsonUtil.getJsonField(call(cb -> ApiRequests.userInfo(session, cb)).data, "user_data");
		// The user-info reply carries the nickname URL-encoded, so it is decoded before comparing.
		assertEquals("影迷 小王", URLDecoder.decode(JsonUtil.getJsonField(user, "nickname"), "UTF-8"));

		// log out: asked first, then signed out here and on the server
		click(account, ViewIds.my_account_logout);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// While the dialog is open the session is still held, so nothing is cleared before the
		// user confirms.
		assertEquals(session, AppContext.getInstance().appInfo.getSessionId());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(account::isFinishing);
		assertEquals("", AppContext.getInstance().appInfo.getSessionId());
		assertEquals(null, AppContext.getInstance().appInfo.userData);
		assertEquals(home.getString(StringIds.not_login), menuName.getText().toString());
		// Afterwards the server refuses the old session too.
		assertFalse(call(cb -> ApiRequests.userInfo(session, cb)).isSuccess());
	}
}
