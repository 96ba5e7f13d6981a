/*
 * Shows the registration service agreement screen by reading the raw readme resource into a text
 * view, coloring it from the theme and giving the nav bar an up button and title. initViews must
 * run before initData and onExtraInit, since both use the text view it looks up.
 */
package com.jalladex.custom.ui.activity.logon;

import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RegisterServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView agreementText;

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_register_service;
	}

	@Override
	protected void initViews() {
		agreementText = (TextView) findViewById(ResourceIds.ViewIds.register_aggrement_text);
	}

	@Override
	protected void initData() {
		loadReadme(agreementText);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		agreementText.setTextColor(ThemeColors
				.getColor(16));
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar
				.setTitle(ResourceIds.StringIds.register_service_title);
	}

	@Override
	public void onClick(View v) {

		v.getId();

	}

	/**
	 * Copies the whole resource into memory in 1024-byte chunks and decodes it only once, so a
	 * UTF-8 character split across two chunks is still read correctly.
	 */
	private void loadReadme(TextView view) {
		InputStream in;
		int size;
		String readmeStr = "";
		try {
			in = getResources().openRawResource(ResourceIds.RawIds.readme);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			readmeStr = new String(out.toByteArray(), "UTF-8");
			out.close();
			in.close();
		} catch (Exception e) {
		}
		// If opening, reading or decoding throws, the view is set to empty text.
		view.setText(readmeStr);
	}

}
