/*
 * Screen for binding a new phone number: the user enters a number, requests a code, then submits
 * number and code. Both buttons go through one click handler that checks the number first; both
 * requests share one response callback, and the screen takes themed colours and listens for the
 * BIND_NEW_MOBILE action.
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
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

/** 绑定新手机号 */
public class BindNewMobileActivity extends BaseActivity implements View.OnClickListener {
	private View mobileLayout;
	private View codeLayout;
	private EditText mobileEdit;
	private EditText codeEdit;
	private TextView getCodeButton;
	private TextView completeButton;
	/**
	 * Package-visible and set on every click to the trimmed number last entered.
	 */
	String mobile;
	/**
	 * The same callback receives both the code request and the bind request.
	 */
	private SignedRequest.ResponseCallback responseListener = new BindNewMobileCallback(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_bind_new_mobile;
	}

	@Override
	protected void initViews() {
		mobileLayout = findViewById(ResourceIds.ViewIds.bind_new_mobile_layout);
		codeLayout = findViewById(ResourceIds.ViewIds.bind_new_code_layout);
		mobileEdit = (EditText) findViewById(ResourceIds.ViewIds.bind_new_mobile_edittext);
		codeEdit = (EditText) findViewById(ResourceIds.ViewIds.bind_new_code_edittext);
		getCodeButton = (TextView) findViewById(ResourceIds.ViewIds.bind_new_getcode_btn);
		completeButton = (TextView) findViewById(ResourceIds.ViewIds.bind_new_complete);
		mobileEdit.setHint(ResourceIds.StringIds.bind_new_mobile_hint);
		getCodeButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	/**
	 * Theme colours are applied after the base class's extra setup, over the views found in
	 * initViews.
	 */
	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyInputBackground(mobileLayout);
		ThemeColors.applyInputBackground(codeLayout);
		ThemeColors.applyOutlinedMainButton(getCodeButton);
		ThemeColors.applyMainButton(completeButton);
		mobileEdit.setTextColor(ThemeColors.getDefaultTextColor());
		codeEdit.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.bind_new_mobile_title);
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Adds BIND_NEW_MOBILE to the actions the base class listens for; CheckOldMobileActivity
		// registers the same action.
		filter.addAction("BIND_NEW_MOBILE");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The number is checked before the button is, so the complete button also needs a valid
		// number and an unchanged field is read again.
		mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.show(this, ResourceIds.StringIds.mobile_not_empty);
		} else if (!StringUtils.isValidMobile(mobile)) {
			ToastUtils.show(this, ResourceIds.StringIds.mobile_error);
		} else if (id == ResourceIds.ViewIds.bind_new_getcode_btn) {
			showDefaultProgress();
			// The literal "4" goes unchanged to sendMessage; the old-number screen passes "3" for
			// its own code request.
			ApiRequests.sendMessage("4", mobile, responseListener);
		} else if (id == ResourceIds.ViewIds.bind_new_complete) {
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(this, ResourceIds.StringIds.code_not_empty);
			} else {
				// The progress indicator is shown here, and nothing in this class dismisses it.
				showDefaultProgress();
				// Passes "2" with number and code; the old-number check passes "1" to the same
				// call.
				ApiRequests.setPhone("2", mobile, code, responseListener);
			}
		}
	}
}
