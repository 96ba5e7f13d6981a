/*
 * A password-reset screen: the user enters a mobile number, an SMS code, a new password and its
 * confirmation. The get-code button asks for an SMS code for the mobile number. Complete validates
 * the fields in order and sends the hashed password. Both requests report to one
 * ForgetPasswordCallback built with this activity. initViews must run before initData and
 * onExtraInit, because both use the views it looks up.
 */
package com.jalladex.custom.ui.activity.logon;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.HashUtil;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private View layoutMobile;
	private View layoutCode;
	private View layoutNewPwd;
	private View layoutConfirm;
	private EditText mobileEdit;
	private EditText codeEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private TextView completeText;
	/**
	 * Package-private, like countdown, mobile, confirmPwd and the handler, so other classes in
	 * this package can reach them.
	 */
	TextView getCodeText;
	private boolean showBack;
	int countdown;
	String mobile;
	String confirmPwd;
	/**
	 * Built with no Looper argument, so it posts to the thread that constructs the activity.
	 */
	final Handler countdownHandler = new Handler();

	/**
	 * One callback serves both the code request and the reset request.
	 */
	private SignedRequest.ResponseCallback responseListener = new ForgetPasswordCallback(this);

	Runnable countdownTask = new CountdownRunnable(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_forget_password;
	}

	@Override
	protected void initViews() {
		layoutMobile = findViewById(ResourceIds.ViewIds.forget_pwd_mobile_layout);
		layoutCode = findViewById(ResourceIds.ViewIds.forget_pwd_code_layout);
		layoutNewPwd = findViewById(ResourceIds.ViewIds.forget_pwd_new_layout);
		layoutConfirm = findViewById(ResourceIds.ViewIds.forget_pwd_confirm_layout);

		mobileEdit = (EditText) findViewById(ResourceIds.ViewIds.forget_pwd_mobile);
		codeEdit = (EditText) findViewById(ResourceIds.ViewIds.forget_pwd_code);
		newPwdEdit = (EditText) findViewById(ResourceIds.ViewIds.forget_pwd_newpwd);
		confirmPwdEdit = (EditText) findViewById(ResourceIds.ViewIds.forget_pwd_confirm_pwd);

		getCodeText = (TextView) findViewById(ResourceIds.ViewIds.forget_pwd_getcode);
		completeText = (TextView) findViewById(ResourceIds.ViewIds.forget_pwd_complete);
		completeText.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// STATUS defaults to true when the intent lacks it.
		showBack = intent.getBooleanExtra("STATUS", true);
		// Prefills the mobile field with the number kept in the session preferences.
		mobileEdit.setText(AppContext.getInstance().sessionPrefs.getMobile());
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();

		ThemeColors.applyInputBackground(layoutMobile);
		ThemeColors.applyInputBackground(layoutCode);
		ThemeColors.applyInputBackground(layoutNewPwd);
		ThemeColors.applyInputBackground(layoutConfirm);
		ThemeColors.applyMainButton(completeText);
		ThemeColors.applyOutlinedMainButton(getCodeText);

		mobileEdit.setTextColor(ThemeColors.getDefaultTextColor());
		codeEdit.setTextColor(ThemeColors.getDefaultTextColor());
		newPwdEdit.setTextColor(ThemeColors.getDefaultTextColor());
		confirmPwdEdit.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(getString(ResourceIds.StringIds.forget_pwd_title));
	}

	@Override
	public void onClick(View v) {
		int resid = v.getId();
		if (resid == ResourceIds.ViewIds.forget_pwd_complete) {// 完成
			// Fields are checked in order and the first failure shows its toast and stops; inputs
			// are trimmed, so whitespace-only entries count as empty.
			mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.show(this, ResourceIds.StringIds.mobile_not_empty);
			} else {
				String code = codeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastUtils.show(this, ResourceIds.StringIds.code_not_empty);
				} else {
					// The trimmed length must be 6 to 20 inclusive: 5 characters is too short, 21
					// too long.
					String pwd = newPwdEdit.getText().toString().trim();
					if (TextUtils.isEmpty(pwd)) {
						ToastUtils.show(this, ResourceIds.StringIds.pwd_not_empty);
					} else if (pwd.length() < 6) {
						ToastUtils.show(this, ResourceIds.StringIds.pwd_too_short);
					} else if (pwd.length() > 20) {
						ToastUtils.show(this, ResourceIds.StringIds.pwd_too_long);
					} else {
						// The confirmation is trimmed too, so it is compared with the trimmed
						// password.
						confirmPwd = confirmPwdEdit.getText().toString().trim();
						if (TextUtils.isEmpty(confirmPwd)) {
							ToastUtils.show(this, ResourceIds.StringIds.confirm_not_empty);
						} else if (!confirmPwd.equals(pwd)) {
							ToastUtils.show(this, ResourceIds.StringIds.pwd_not_equal);
						} else {
							// The typed password is replaced by its hash, so the request carries
							// only the hash.
							pwd = HashUtil.hash(pwd);
							showDefaultProgress();
							ApiRequests.forgetPassword(mobile, code, pwd, responseListener);
						}
					}
				}
			}
		} else if (resid == ResourceIds.ViewIds.forget_pwd_getcode) {// get code 按钮
			// Only the mobile number is required to request a code; it is stored in the field for
			// later use.
			mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.show(this, ResourceIds.StringIds.mobile_not_empty);
			} else {
				showDefaultProgress();
				ApiRequests.sendMessage("2", mobile, responseListener);
			}
		}
	}
}
