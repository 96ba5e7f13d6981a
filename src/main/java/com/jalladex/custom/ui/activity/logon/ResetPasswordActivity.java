/*
 * Change-password screen. It checks the old, new and confirmation fields, hashes both passwords,
 * and sends a changePassword request whose reply ResetPasswordCallback handles. Only the complete
 * button is given a click listener, so onClick acts for that button alone. Theme colours are
 * applied to the inputs and button in onExtraInit. Nothing is loaded in initData.
 */
package com.jalladex.custom.ui.activity.logon;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest.ResponseCallback;
import app.res.ResourceIds;
import app.toolkit.HashUtil;
import app.toolkit.ToastUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private TextView completeButton;
	private View oldPasswordLayout;
	private View newPasswordLayout;
	private View confirmPasswordLayout;

	/**
	 * Created during construction, before initViews. It acts on the activity only once a reply
	 * arrives.
	 */
	private ResponseCallback callback = new ResetPasswordCallback(this);
	
	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_reset_password;
	}

	@Override
	protected void initViews() {
		oldPasswordLayout = findViewById(ResourceIds.ViewIds.reset_pwd_old_layout);
		newPasswordLayout = findViewById(ResourceIds.ViewIds.reset_pwd_new_layout);
		confirmPasswordLayout = findViewById(ResourceIds.ViewIds.reset_pwd_confirm_layout);
		oldPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.reset_pwd_oldpwd);
		newPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.reset_pwd_newpwd);
		confirmPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.reset_pwd_confirm_pwd);
		completeButton = (TextView) findViewById(ResourceIds.ViewIds.reset_pwd_complete);
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyInputBackground(oldPasswordLayout);
		ThemeColors.applyInputBackground(newPasswordLayout);
		ThemeColors.applyInputBackground(confirmPasswordLayout);
		ThemeColors.applyMainButton(completeButton);
		oldPasswordEdit.setTextColor(ThemeColors.getDefaultTextColor());
		newPasswordEdit.setTextColor(ThemeColors.getDefaultTextColor());
		confirmPasswordEdit.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(getString(ResourceIds.StringIds.reset_pwd_title));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.ViewIds.reset_pwd_complete) {
			// The old password is only checked for being non-empty. The server decides whether it
			// is correct.
			String oldPwd = oldPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtils.show(ResetPasswordActivity.this, ResourceIds.StringIds.old_pwd_hint);
				return;
			}
			String newPwd = newPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd)) {
				ToastUtils.show(ResetPasswordActivity.this, ResourceIds.StringIds.pwd_not_empty);
				return;
			}
			// The new password must be 6 to 20 characters after trim. "abcdef" passes, while
			// "abcde" or a 21-character string is rejected.
			if (newPwd.length() < 6) {
				ToastUtils.show(ResetPasswordActivity.this, ResourceIds.StringIds.pwd_too_short);
				return;
			}
			if (newPwd.length() > 20) {
				ToastUtils.show(ResetPasswordActivity.this, ResourceIds.StringIds.pwd_too_long);
				return;
			}
			String confirmPwd = confirmPasswordEdit.getText().toString()
					.trim();
			if (TextUtils.isEmpty(confirmPwd)) {
				ToastUtils.show(ResetPasswordActivity.this, ResourceIds.StringIds.confirm_not_empty);
				return;
			}
			// Compared as trimmed strings, so trailing spaces in either field do not cause a
			// mismatch.
			if (!confirmPwd.equals(newPwd)) {
				ToastUtils.show(ResetPasswordActivity.this, ResourceIds.StringIds.pwd_not_equal);
				return;
			}

			// Both values go through the same HashUtil.hash, so the server only ever receives
			// hashes.
			String oldPwdHash = HashUtil.hash(oldPwd);
			String newPwdHash = HashUtil.hash(newPwd);
			// Dismissed at the start of ResetPasswordCallback.onResponse, whether the request
			// succeeds or fails.
			showDefaultProgress();
			ApiRequests.changePassword(oldPwdHash, newPwdHash,
					callback);
		}
	}

}
