/*
 * Screen that verifies the current phone number before a new one is bound. The number comes from
 * the stored user data and is shown read-only; the user requests a code for it and submits it,
 * both through one click handler and one shared response callback. It listens for the
 * BIND_NEW_MOBILE action like the new-number screen.
 */
package com.jalladex.custom.ui.activity.account;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

/** 验证原手机号, 通过后绑定新手机号 */
public class CheckOldMobileActivity extends BaseActivity implements View.OnClickListener {
	private TextView mobileText;
	private View codeLayout;
	private EditText codeEdit;
	private TextView getCodeButton;
	private TextView completeButton;
	/**
	 * Filled in initData from the logged-in user and reused for both requests.
	 */
	String mobile;
	private SignedRequest.ResponseCallback responseListener = new CheckOldMobileCallback(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_check_old_mobile;
	}

	@Override
	protected void initViews() {
		mobileText = (TextView) findViewById(ResourceIds.ViewIds.check_old_mobile);
		codeLayout = findViewById(ResourceIds.ViewIds.check_old_code_layout);
		codeEdit = (EditText) findViewById(ResourceIds.ViewIds.check_old_code_edittext);
		getCodeButton = (TextView) findViewById(ResourceIds.ViewIds.check_old_getcode_btn);
		completeButton = (TextView) findViewById(ResourceIds.ViewIds.check_old_complete);
		getCodeButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyInputBackground(codeLayout);
		ThemeColors.applyOutlinedMainButton(getCodeButton);
		ThemeColors.applyMainButton(completeButton);
		mobileText.setTextColor(ThemeColors.getDefaultTextColor());
		codeEdit.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void initData() {
		// Needs userData to be loaded before this screen starts, since it is read without a null
		// check.
		mobile = AppContext.getInstance().appInfo.userData.mobile;
		// The label text and the number are joined directly, with no separator added.
		mobileText.setText(getString(ResourceIds.StringIds.check_old_mobile_text) + mobile);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.check_old_mobile_title);
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Shares this action with BindNewMobileActivity.
		filter.addAction("BIND_NEW_MOBILE");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The number is not checked here because it comes from the stored profile, not from user
		// input.
		if (id == ResourceIds.ViewIds.check_old_getcode_btn) {
			showDefaultProgress();
			// "3" goes unchanged to sendMessage for the existing number.
			ApiRequests.sendMessage("3", mobile, responseListener);
		} else if (id == ResourceIds.ViewIds.check_old_complete) {
			String code = codeEdit.getText().toString().trim();
			// An empty code only shows a toast; no request is sent.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(this, ResourceIds.StringIds.code_not_empty);
			} else {
				showDefaultProgress();
				// "1" goes unchanged to setPhone with the stored number and the entered code.
				ApiRequests.setPhone("1", mobile, code, responseListener);
			}
		}
	}
}
