/*
 * Password login screen. Confirm validates the trimmed mobile and password, hashes the password
 * with HashUtil and calls ApiRequests.login, sending the captcha text only when its row is
 * visible. Every response goes to one shared LoginCallback. Broadcasts are handled too:
 * REGISTER_FINISHED saves the new session through AppContext, and USER_LOG_IN closes the screen. A
 * result with request code 13 refills the fields after a password change.
 */
package com.jalladex.custom.ui.activity.logon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.HashUtil;
import app.toolkit.Logs;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

public class LogonActivity extends BaseActivity implements View.OnClickListener {

	private View layoutMobile;
	private View layoutPwd;
	private EditText mobileEdit;
	private EditText pwdEdit;
	private TextView quickLogonText;
	private TextView forgetPwdText;
	private TextView confirmBtn;
	private TextView newUserBtn;
	private TextView bottomHintText;
	/**
	 * Mobile of the latest attempt, set on confirm or from REGISTER_FINISHED extras; it is
	 * package-private, so other classes in this package can reach it.
	 */
	String mobile;
	/**
	 * Captcha row; its visibility decides whether confirm sends a code.
	 */
	View layoutCode;
	ImageView codeImage;
	EditText codeEdit;

	/**
	 * Both flags come from intent extras that default to true; in this class they are only logged.
	 */
	private boolean showBack;
	private boolean finishGotoHome;
	/**
	 * Set when the captcha image is tapped, just before the refresh request; nothing in this class
	 * clears it.
	 */
	boolean codeRequested;
	private long lastClickTime;
	/**
	 * Taken from the STATUS extra (default false) and forced to false when cards are unsupported.
	 */
	boolean status;

	/**
	 * One callback serves password login, captcha refresh and the post-registration session save,
	 * so all their responses arrive in one place.
	 */
	SignedRequest.ResponseCallback responseListener = new LoginCallback(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_logon;
	}

	@Override
	protected void initViews() {
		layoutMobile = findViewById(ResourceIds.ViewIds.logon_mobile_layout);
		layoutPwd = findViewById(ResourceIds.ViewIds.logon_pwd_layout);

		mobileEdit = (EditText) findViewById(ResourceIds.ViewIds.logon_mobile_edittext);
		pwdEdit = (EditText) findViewById(ResourceIds.ViewIds.logon_pwd_edittext);
		quickLogonText = (TextView) findViewById(ResourceIds.ViewIds.logon_quick_text);
		forgetPwdText = (TextView) findViewById(ResourceIds.ViewIds.logon_forget_pwd_text);
		confirmBtn = (TextView) findViewById(ResourceIds.ViewIds.logon_confirm_btn);
		newUserBtn = (TextView) findViewById(ResourceIds.ViewIds.logon_new_user_btn);
		bottomHintText = (TextView) findViewById(ResourceIds.ViewIds.logon_bottom_hint_text);
		layoutCode = findViewById(ResourceIds.ViewIds.logon_code_layout);
		codeEdit = (EditText) findViewById(ResourceIds.ViewIds.logon_code_edittext);
		codeImage = (ImageView) findViewById(ResourceIds.ViewIds.logon_code_image);

		quickLogonText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		newUserBtn.setOnClickListener(this);
		// The <u> markup underlines the link-style labels; the forget-password label also gets a
		// trailing question mark.
		quickLogonText.setText(Html.fromHtml("<u>" + getString(ResourceIds.StringIds.quick_logon_title) + "</u>"));
		forgetPwdText.setText(Html.fromHtml("<u>" + getString(ResourceIds.StringIds.logon_forget_pwd) + "?</u>"));
		bottomHintText.setOnClickListener(this);
		codeImage.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();

		ThemeColors.applyMainButton(confirmBtn);
		ThemeColors.applyGrayButton(newUserBtn);
		ThemeColors.applyInputBackground(layoutMobile);
		ThemeColors.applyInputBackground(layoutPwd);
		ThemeColors.applyInputBackground(layoutCode);
		quickLogonText.setTextColor(ThemeColors.getTheme().createTextColors(ThemeColors.getColor(11), 0));
		forgetPwdText.setTextColor(ThemeColors.getTheme().createTextColors(ThemeColors.getColor(11), 0));
		bottomHintText.setTextColor(ThemeColors.getColor(14));
		mobileEdit.setTextColor(ThemeColors.getDefaultTextColor());
		pwdEdit.setTextColor(ThemeColors.getDefaultTextColor());
		codeEdit.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		showBack = intent.getBooleanExtra("SHOW_BACK_BUTTON", true);
		finishGotoHome = intent.getBooleanExtra("FINISH_GOTO_HOME", true);
		Logs.debug(className, "isShowBack:" + showBack + " isGotoHome:" + finishGotoHome);
		status = intent.getBooleanExtra("STATUS", false);
		// The mobile last stored in session prefs is filled in ahead of time.
		mobileEdit.setText(AppContext.getInstance().sessionPrefs.getMobile());

		// With cards unsupported, the bottom hint is hidden and STATUS is overridden whatever the
		// intent said.
		if (AppConfigLoader.nonsupportCard) {
			bottomHintText.setVisibility(View.GONE);
			status = false;
		}
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.common_logon);
		navBar.setHomeBackListener(new HomeBackListener(this));
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		// The super call keeps the base actions; the two added ones are handled in onReceive.
		super.addFilterActions(filter);
		filter.addAction("REGISTER_FINISHED");
		filter.addAction("USER_LOG_IN"); // 快速登录完成
	}

	@Override
	public void onReceive(String action, int eventid, Bundle extras) {
		if (action.equals("REGISTER_FINISHED")) {
			// Without a Bundle there are no credentials to save, so only an error toast appears.
			if (extras == null) {
				ToastUtils.show(this, "未知错误!");
			} else {
				showDefaultProgress();
				mobile = extras.getString("MOBILE");
				String sessionId = extras.getString("SESSION_ID");
				// The registered mobile and session id are saved, and the response goes to the
				// same login callback as a normal login.
				AppContext.getInstance().saveLoginWithListener(mobile, sessionId, responseListener);
			}
		} else if (action.equals("USER_LOG_IN")) {
			// Quick login finished on another screen, so this one closes.
			finish();
		} else {
			// Any other action falls through to BaseActivity.
			super.onReceive(action, eventid, extras);
		}
	}

	@Override
	public void onClick(View v) {
		int resid = v.getId();
		if (resid == ResourceIds.ViewIds.logon_quick_text) {// 快速登陆
			IntentNavigator.openQuickLogon(this);
		} else if (resid == ResourceIds.ViewIds.logon_forget_pwd_text) {// 忘记密码
			IntentNavigator.openForgetPassword(this);
		} else if (resid == ResourceIds.ViewIds.logon_new_user_btn) {// 注册
			IntentNavigator.openRegister(this);
		} else if (resid == ResourceIds.ViewIds.logon_confirm_btn) {// 确定
			// Mobile is checked before password; an empty field shows its own toast, and no
			// request is sent.
			mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.show(this, ResourceIds.StringIds.mobile_not_empty);
			} else {
				String pwd = pwdEdit.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					ToastUtils.show(this, ResourceIds.StringIds.pwd_not_empty);
				} else {
					// The password is replaced by its hash before the request is built.
					pwd = HashUtil.hash(pwd);
					showDefaultProgress();
					String code = null;
					// The code stays null unless the captcha row is visible.
					if (layoutCode.getVisibility() == View.VISIBLE) {
						code = codeEdit.getText().toString().trim();
					}
					// 执行请求
					ApiRequests.login(mobile, pwd, code, responseListener);
				}
			}
		} else if (resid == ResourceIds.ViewIds.logon_bottom_hint_text) {// 其它登陆方式文字
		} else if (resid == ResourceIds.ViewIds.logon_code_image) {// 验证码图片
			// Marks that the coming response follows a captcha refresh; the refresh itself is a
			// login call with empty mobile, password and code.
			codeRequested = true;
			// 刷新code
			ApiRequests.login("", "", "", responseListener);
		} else if (v.getId() == ResourceIds.ViewIds.layout_logon) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity directly and skips the superclass back handling.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 13 with RESULT_OK applies: the NEW_PWD extra fills the password, and
		// the mobile is reloaded from session prefs.
		if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
			pwdEdit.setText(data.getStringExtra("NEW_PWD"));
			mobileEdit.setText(AppContext.getInstance().sessionPrefs.getMobile());
		}
	}

}
