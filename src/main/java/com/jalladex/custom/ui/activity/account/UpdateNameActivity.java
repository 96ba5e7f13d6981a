/*
 * Screen for changing the nickname: it fills the input with the current nickname, and on submit
 * sends the trimmed non-empty value to the server with a progress indicator, the reply going to
 * UpdateNameResponseListener.
 */
package com.jalladex.custom.ui.activity.account;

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

/** 修改昵称 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {
	private TextView frontText;
	private EditText nameInput;
	private TextView completeButton;
	/**
	 * Holds the trimmed name last submitted, readable within the package.
	 */
	String mName;
	/**
	 * Created once with this activity and passed to every update request.
	 */
	private SignedRequest.ResponseCallback responseListener = new UpdateNameResponseListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_update_name;
	}

	@Override
	protected void initViews() {
		frontText = (TextView) findViewById(ResourceIds.ViewIds.update_name_title);
		nameInput = (EditText) findViewById(ResourceIds.ViewIds.update_name_input);
		completeButton = (TextView) findViewById(ResourceIds.ViewIds.update_name_complete);
		frontText.setText(ResourceIds.StringIds.update_name_front);
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		// The input background theme goes straight onto the EditText, while the phone screens
		// theme its enclosing layout.
		ThemeColors.applyInputBackground(nameInput);
		ThemeColors.applyMainButton(completeButton);
		frontText.setTextColor(ThemeColors.getDefaultTextColor());
		nameInput.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void initData() {
		// The input is prefilled only when user data is loaded; otherwise it stays empty.
		if (AppContext.getInstance().appInfo.userData != null) {
			nameInput.setText(AppContext.getInstance().appInfo.userData.nickname);
		}
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.update_name_title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.ViewIds.update_name_complete) {
			// The name is trimmed and stored before the check, so only spaces count as empty.
			mName = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(mName)) {
				// An empty name shows a toast and sends nothing.
				ToastUtils.show(this, ResourceIds.StringIds.name_not_empty);
			} else {
				showDefaultProgress();
				ApiRequests.updateUserInfo(mName, responseListener);
			}
		}
	}
}
