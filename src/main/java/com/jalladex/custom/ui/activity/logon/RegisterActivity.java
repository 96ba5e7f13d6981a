/*
 * Registration screen that collects mobile, SMS code, password, confirmation and an agreement
 * checkbox. It validates them locally, then sends either a registration request with a hashed
 * password or an SMS-code request through ApiRequests. RegisterCallback handles both replies. The
 * callback starts the resend countdown by setting countdown and posting countdownTask, which
 * relabels getCodeButton every second until zero. Fields left package-visible are the ones
 * RegisterCallback reads or changes.
 */
package com.jalladex.custom.ui.activity.logon;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest.ResponseCallback;
import app.res.ResourceIds;
import app.toolkit.HashUtil;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mobileEdit;
	EditText codeEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	TextView getCodeButton;
	private TextView confirmButton;
	private CheckBox agreeCheckBox;
	private TextView agreeText;
	private TextView userAgreementText;
	private View mobileLayout;
	private View codeLayout;
	private View passwordLayout;
	private View confirmPasswordLayout;
	/**
	 * Seconds left before a new code can be requested. RegisterCallback sets it to 60, and
	 * countdownTask decrements it.
	 */
	int countdown;
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, the UI thread here, so
	 * the task may touch views.
	 */
	final Handler countdownHandler = new Handler();
	
	String mobile;
	
	/**
	 * Each run decrements first. Starting from 60, the first run shows 59, and later runs follow
	 * about a second apart until 0 re-enables the button and restores its label. Roughly 59
	 * seconds pass between sending and re-enabling.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			RegisterActivity.this.countdown--;
			if(countdown > 0){
				// The resource string must contain one integer placeholder for the seconds left.
				String s = String.format(getString(ResourceIds.StringIds.common_get_sms_code_again), countdown);
				getCodeButton.setText(s);
				countdownHandler.postDelayed(this, 1000);
			}else{
				// Removes any copy of this task still queued on the handler before the button is
				// reset.
				countdownHandler.removeCallbacks(this);
				getCodeButton.setEnabled(true);
				getCodeButton.setText(ResourceIds.StringIds.common_get_sms_code);
			}
		}
	};

	/**
	 * Built during construction, before initViews runs. The callback touches views only when a
	 * reply arrives.
	 */
	private ResponseCallback callback = new RegisterCallback(this);
	
	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_register;
	}

	@Override
	protected void initViews() {
		mobileLayout = findViewById(ResourceIds.ViewIds.register_mobile_layout);
		codeLayout = findViewById(ResourceIds.ViewIds.register_code_layout);
		passwordLayout = findViewById(ResourceIds.ViewIds.register_pwd_layout);
		confirmPasswordLayout = findViewById(ResourceIds.ViewIds.register_confirm_pwd_layout);
		
		mobileEdit = (EditText) findViewById(ResourceIds.ViewIds.register_mobile_edittext);
		codeEdit = (EditText) findViewById(ResourceIds.ViewIds.register_code_edittext);
		passwordEdit = (EditText) findViewById(ResourceIds.ViewIds.register_pwd_edittext);
		confirmPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.register_confirm_pwd_edittext);
		getCodeButton = (TextView) findViewById(ResourceIds.ViewIds.register_getcode_btn);
		confirmButton = (TextView) findViewById(ResourceIds.ViewIds.register_confirm_btn);
		agreeCheckBox = (CheckBox) findViewById(ResourceIds.ViewIds.register_agree_checkbox);
		confirmButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		agreeText = (TextView) findViewById(ResourceIds.ViewIds.register_agree);
		
		userAgreementText = (TextView) findViewById(ResourceIds.ViewIds.register_user_agreement);
		// The agreement label is wrapped in <u> so it renders underlined, marking it as clickable.
		userAgreementText.setText(Html.fromHtml("<u>"+getString(ResourceIds.StringIds.register_user_agreement)+"</u>"));
		userAgreementText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyInputBackground(mobileLayout);
		ThemeColors.applyInputBackground(codeLayout);
		ThemeColors.applyInputBackground(passwordLayout);
		ThemeColors.applyInputBackground(confirmPasswordLayout);
		ThemeColors.applyMainButton(confirmButton);
		ThemeColors.applyOutlinedMainButton(getCodeButton);
		mobileEdit.setTextColor(ThemeColors.getDefaultTextColor());
		codeEdit.setTextColor(ThemeColors.getDefaultTextColor());
		passwordEdit.setTextColor(ThemeColors.getDefaultTextColor());
		confirmPasswordEdit.setTextColor(ThemeColors.getDefaultTextColor());
		agreeText.setTextColor(ThemeColors.getColor(14));
		userAgreementText.setTextColor(ThemeColors.getColor(14));
		ThemeColors.applyCheckBoxStyle(agreeCheckBox);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.register_title);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		// Checks run in a fixed order, and the first failure toasts and returns without a request.
		// The order is agreement, mobile, code, password presence, length 6 to 20, confirmation
		// presence, then match.
		if (id == ResourceIds.ViewIds.register_confirm_btn ) {
			if (!agreeCheckBox.isChecked()) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.user_agreement_not_check);
				return;
			}
			
			// Kept in a field because RegisterCallback puts it into the REGISTER_FINISHED
			// broadcast.
			mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.mobile_not_empty);
				return;
			}
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.code_not_empty);
				return;
			}
			String pwd = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.pwd_not_empty);
				return;
			}
			// Length is measured after trim, so "  abcde " counts 5 and is rejected as too short.
			if (pwd.length() < 6) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.pwd_too_short);
				return;
			}
			if (pwd.length() > 20) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.pwd_too_long);
				return;
			}
			String confirmPwd = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(confirmPwd)) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.confirm_not_empty);
				return;
			}
			if (!confirmPwd.equals(pwd)) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.pwd_not_equal);
				return;
			}
			
			// Only the hash is sent. The progress shown next is dismissed at the start of
			// RegisterCallback.onResponse.
			String pwdHash = HashUtil.hash(pwd);
			showDefaultProgress();
			ApiRequests.register(mobile, code, pwdHash, callback);
		} else if (id == ResourceIds.ViewIds.register_getcode_btn) {
			// Overwrites mobile, so a later registration broadcast carries whichever number was
			// entered at the latest click.
			mobile = mobileEdit.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				ToastUtils.show(RegisterActivity.this, ResourceIds.StringIds.mobile_not_empty);
				return;
			}
			showDefaultProgress();
			ApiRequests.sendMessage("1", mobile, callback);
			
		} else if (id == ResourceIds.ViewIds.register_user_agreement) {
			IntentNavigator.openRegisterService(this);
		} else if (v.getId() == ResourceIds.ViewIds.layout_register) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
