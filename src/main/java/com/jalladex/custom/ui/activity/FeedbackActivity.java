/*
 * Collects feedback text and a contact mobile number and submits them. initData prefills the
 * contact field with the saved mobile number and attaches FeedbackTextWatcher. updateCounter keeps
 * counterView and withinLimit in step with the text length, measured against maxLength. When the
 * complete button is clicked, onClick checks the input in a fixed order. Only if every check
 * passes does it URL-encode the text, build a device string and call ApiRequests.addSuggestion
 * with netCallback.
 */
package com.jalladex.custom.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.util.StringUtils;
import app.toolkit.ToastUtils;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText inputView;
	private EditText contactInput;
	private TextView counterView;
	private TextView completeButton;
	private TextView contactTitleView;

	/**
	 * Starts false and is set only by updateCounter; onClick relies on it rather than measuring
	 * the text again.
	 */
	private boolean withinLimit;

	private int maxLength = 200;

	/**
	 * Counts "110" submissions for the life of the activity; other submissions do not reset it.
	 */
	private int easterEggCount = 0;

	private SignedRequest.ResponseCallback netCallback = new FeedbackResponseHandler(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_feedback;
	}

	@Override
	protected void initViews() {
		inputView = (EditText) findViewById(ResourceIds.ViewIds.feedback_input);
		counterView = (TextView) findViewById(ResourceIds.ViewIds.feedback_input_text_num);
		contactInput = (EditText) findViewById(ResourceIds.ViewIds.feedback_contact);
		completeButton = (TextView) findViewById(ResourceIds.ViewIds.feedback_complete);
		contactTitleView = (TextView) findViewById(ResourceIds.ViewIds.feedback_contact_title);
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyInputBackground(inputView);
		ThemeColors.applyInputBackground(contactInput);
		ThemeColors.applyMainButton(completeButton);
		contactTitleView.setTextColor(ThemeColors.getColor(16));
		inputView.setTextColor(ThemeColors.getColor(16));
		contactInput.setTextColor(ThemeColors.getColor(16));
		counterView.setTextColor(Color.GRAY);
	}

	@Override
	protected void initData() {
		contactInput.setText(AppContext.getInstance().sessionPrefs.getMobile());

		FeedbackTextWatcher inputTextWatcher = new FeedbackTextWatcher(this);
		inputView.addTextChangedListener(inputTextWatcher);
		// Before any typing, the counter shows the full maxLength as remaining.
		counterView.setText("" + maxLength);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.feedback_title);
	}

	/**
	 * Measures the untrimmed text, so leading and trailing spaces count. With maxLength 200, 150
	 * characters show 50 and set withinLimit; 230 characters show the excess of 30 inside the
	 * surrounding text and clear it. Exactly 200 characters still count as within the limit.
	 */
	final void updateCounter() {
		int currentLength = inputView.getText().toString().length();
		int remindLength;
		if (currentLength <= maxLength) {
			withinLimit = true;
			remindLength = maxLength - currentLength;
			counterView.setText("" + remindLength + "");
		} else {
			withinLimit = false;
			remindLength = currentLength - maxLength;
			counterView.setText("超出" + remindLength + "字");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.ViewIds.feedback_complete) {
			String content = inputView.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(this, ResourceIds.StringIds.feedback_content_not_empty);
				return;
			}
			// Submitting "110" twenty times triggers a hidden action instead of sending feedback.
			if (content.equals("110")) {
				// This check comes before the length check, so an entry of "110" is never sent.
				easterEggCount += 1;
				if (easterEggCount >= 20) {
					AppContext.getInstance().showFloatingButton();
					// After the reset, another 20 entries are needed to trigger the action again.
					easterEggCount = 0;
				}
				return;
			}
			if (!withinLimit) {
				ToastUtils.show(this, getString(ResourceIds.StringIds.feedback_text_num_warning));
				return;
			}

			// Contact is checked only after the text passes, so the warnings come in order: empty
			// text, too long, empty contact, invalid mobile.
			String contact = contactInput.getText().toString().trim();
			if (TextUtils.isEmpty(contact)) {
				ToastUtils.show(this, ResourceIds.StringIds.feedback_contact_not_empty);
				return;
			}
			if (!StringUtils.isValidMobile(contact)) {
				ToastUtils.show(this, ResourceIds.StringIds.mobile_error);
				return;
			}

			try {
				// Encoding happens after validation, so the length and "110" checks see the raw
				// text.
				content = URLEncoder.encode(content, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Spaces are removed from the joined model and release: model "A B" with release "9"
			// gives "AB,9".
			String device = (Build.MODEL + "," + Build.VERSION.RELEASE).replaceAll(" ", "");

			showDefaultProgress();
			ApiRequests.addSuggestion(contact, content, device, netCallback);
		} else if (v.getId() == ResourceIds.ViewIds.layout_feedback) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
