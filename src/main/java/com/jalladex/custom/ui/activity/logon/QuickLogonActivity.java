/*
 * Login screen that uses a verification code. Either button first requires a non-empty trimmed
 * mobile. Get-code then calls ApiRequests.sendMessage, and complete calls ApiRequests.login with
 * an empty password and the typed code. Both requests report to one LoginCallback.
 */
package com.jalladex.custom.ui.activity.logon;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

public class QuickLogonActivity extends BaseActivity implements View.OnClickListener {

	private View layoutMobile;
	private View layoutCode;
	private EditText mobileEdit;
	private EditText codeEdit;
	private TextView getCodeText;
	private TextView completeText;
	private TextView bottomHintText;
	/**
	 * Package-private, so other classes in this package can read the mobile that was sent.
	 */
	String mobile;
	/**
	 * One callback receives both the send-code and the login responses.
	 */
	private SignedRequest.ResponseCallback responseListener = new LoginCallback(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_quick_logon;
	}

	@Override
	protected void initViews() {
		layoutMobile = findViewById(ResourceIds.ViewIds.quick_logon_mobile_layout);
		layoutCode = findViewById(ResourceIds.ViewIds.quick_logon_code_layout);
		mobileEdit = (EditText) findViewById(ResourceIds.ViewIds.quick_logon_mobile);
		codeEdit = (EditText) findViewById(ResourceIds.ViewIds.quick_logon_code);
		completeText = (TextView) findViewById(ResourceIds.ViewIds.quick_logon_complete);
		getCodeText = (TextView) findViewById(ResourceIds.ViewIds.quick_logon_getcode);
		bottomHintText = (TextView) findViewById(ResourceIds.ViewIds.quick_logon_bottom_hint);

		getCodeText.setOnClickListener(this);
		completeText.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();

		ThemeColors.applyInputBackground(layoutMobile);
		ThemeColors.applyInputBackground(layoutCode);
		ThemeColors.applyOutlinedMainButton(getCodeText);
		ThemeColors.applyMainButton(completeText);

		codeEdit.setTextColor(ThemeColors.getDefaultTextColor());
		mobileEdit.setTextColor(ThemeColors.getDefaultTextColor());
		bottomHintText.setTextColor(ThemeColors.getColor(14));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.quick_logon_title);
	}

	@Override
	public void onClick(View v) {
		int resid = v.getId();

		// Mobile is validated before the clicked id is checked, so with an empty mobile either
		// button only shows the toast.
		mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.show(this, ResourceIds.StringIds.mobile_not_empty);
		} else if (resid == ResourceIds.ViewIds.quick_logon_getcode) {
			// 获取验证码
			showDefaultProgress();
			// The string "5" is passed to sendMessage unchanged, along with the mobile.
			ApiRequests.sendMessage("5", mobile, responseListener);
		} else if (resid == ResourceIds.ViewIds.quick_logon_complete) {
			// 快速登陆
			String code = codeEdit.getText().toString().trim();
			// An empty code stops the request with a toast, and no progress is shown.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(this, ResourceIds.StringIds.code_not_empty);
			} else {
				showDefaultProgress();
				// The password argument is empty; only mobile and code carry values.
				ApiRequests.login(mobile, "", code, responseListener);
			}
		}
	}
}
