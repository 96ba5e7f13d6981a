/*
 * Screen for binding a member card to a cinema. The cinema starts as the one saved in session
 * prefs and can be changed through the cinema selector, whose result comes back through
 * onActivityResult. The complete button checks the cinema, then the card number, then the
 * password, and only then sends the bind request, whose reply goes to bindCallback. Intent extras
 * decide whether the nav menu shows and which bind type flag is sent.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

public class BindMemberCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView bottomHintText;
	private TextView cinemaSelectText;
	private View cinemaSelectLayout;
	private View cardNumberLayout;
	private View cardPwdLayout;
	private View rootLayout;
	private TextView completeButton;
	private EditText cardNumberInput;
	private EditText cardPwdInput;
	private City city;
	private boolean pending = false;
	private boolean showMenu;
	/**
	 * cinema may be null when no cinema is saved; the complete button refuses to send until one is
	 * chosen.
	 */
	CinemaData cinema;
	String cardNumber;
	String cardPassword;
	boolean bindTypeFlag;
	/**
	 * Both callbacks are built around this activity; bindCallback is the one handed to the bind
	 * request, while userInfoCallback is left package-visible.
	 */
	private SignedRequest.ResponseCallback bindCallback = new BindCardHttpListener(this);
	SignedRequest.ResponseCallback userInfoCallback = new BindCardSuccessListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_bind_member_card;
	}

	@Override
	protected void initViews() {
		this.rootLayout = findViewById(ResourceIds.ViewIds.layout_bind_member_card);
		this.cinemaSelectLayout = findViewById(ResourceIds.ViewIds.bind_card_select_cinema_layout);
		this.cardNumberLayout = findViewById(ResourceIds.ViewIds.bind_card_number_layout);
		this.cardPwdLayout = findViewById(ResourceIds.ViewIds.bind_card_pwd_layout);
		this.cardNumberInput = (EditText) findViewById(ResourceIds.ViewIds.bind_card_number);
		this.cardPwdInput = (EditText) findViewById(ResourceIds.ViewIds.bind_card_pwd);
		this.completeButton = (TextView) findViewById(ResourceIds.ViewIds.bind_card_complete);
		this.cinemaSelectText = (TextView) findViewById(ResourceIds.ViewIds.bind_card_select_cinema_text);
		this.bottomHintText = (TextView) findViewById(ResourceIds.ViewIds.bind_card_bottom_hint_text);
		this.completeButton.setOnClickListener(this);
		this.cinemaSelectText.setOnClickListener(this);
		this.cinemaSelectLayout.setOnClickListener(this);
		this.rootLayout.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyInputBackground(this.cardNumberLayout);
		ThemeColors.applyInputBackground(this.cardPwdLayout);
		ThemeColors.applyInputBackground(this.cinemaSelectLayout);
		ThemeColors.applyMainButton(this.completeButton);
		android.content.res.ColorStateList mainTextColor = ThemeColors.getTheme().createTextColors(ThemeColors.getDefaultTextColor(), 0);
		this.cinemaSelectText.setTextColor(mainTextColor);
		this.cardNumberInput.setTextColor(ThemeColors.getDefaultTextColor());
		this.cardPwdInput.setTextColor(ThemeColors.getDefaultTextColor());
		this.bottomHintText.setTextColor(ThemeColors.getColor(14));
	}

	@Override
	protected void initData() {
		this.cinema = AppContext.getInstance().sessionPrefs.getCinema();
		// Both extras default to true when absent, so a plain launch shows the nav menu and sends
		// bind type "1".
		this.showMenu = getIntent().getBooleanExtra("STATUS", true);
		this.bindTypeFlag = getIntent().getBooleanExtra("TYPE", true);
		// With no saved cinema, the selector text is set to null and shows nothing.
		this.cinemaSelectText.setText(this.cinema != null ? this.cinema.name : null);
		this.city = AppContext.getInstance().appInfo.currentCity;
	}

	@Override
	protected void bindListeners() {
		this.navBar.setHomeAsUp(this);
		this.navBar.setTitle(ResourceIds.StringIds.bind_card_title);
		// The menu listener is attached only when the menu is shown.
		if (this.showMenu) {
			this.navBar.show();
			this.navBar.setNavBarMenuListener(new BindCardNavListener(this));
		}
	}

	@Override
	public void onClick(View view) {
		InputMethodManager imm;
		int viewId = view.getId();
		if (viewId == ResourceIds.ViewIds.bind_card_complete) {
			// Checks stop at the first failure, each with its own toast; only when all three pass
			// is the progress shown and the request sent.
			if (this.cinema == null) {
				ToastUtils.show(this, ResourceIds.StringIds.card_cinema_not_empty);
			} else {
				// Input is trimmed first, so a number of only spaces, e.g. "   ", becomes "" and
				// is rejected as empty; the trimmed value is what gets sent.
				this.cardNumber = this.cardNumberInput.getText().toString().trim();
				if (TextUtils.isEmpty(this.cardNumber)) {
					ToastUtils.show(this, ResourceIds.StringIds.card_number_not_empty);
				} else {
					this.cardPassword = this.cardPwdInput.getText().toString().trim();
					if (TextUtils.isEmpty(this.cardPassword)) {
						ToastUtils.show(this, ResourceIds.StringIds.pwd_not_empty);
					} else {
						showDefaultProgress();
						// bindTypeFlag true is sent as "1", false as "0".
						ApiRequests.bindCard(this.cinema.id, this.cardNumber, this.cardPassword, "", this.bindTypeFlag ? "1" : "0", this.bindCallback);
					}
				}
			}
		} else if (viewId == ResourceIds.ViewIds.bind_card_select_cinema_text || viewId == ResourceIds.ViewIds.bind_card_select_cinema_layout) {
			IntentNavigator.openSelectCinema(this, this.city, 4, this.cinema);
		} else if (view.getId() == ResourceIds.ViewIds.layout_bind_member_card) {
			// tapping outside the inputs hides the keyboard
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of -1 is Activity.RESULT_OK; a cancelled selection leaves the cinema and
		// city unchanged.
		if (requestCode == 1 && resultCode == -1) {
			// The returned cinema replaces the prefs value for this screen only; prefs are not
			// written here.
			this.cinema = (CinemaData) data.getSerializableExtra("CINEMA_ID");
			this.city = (City) data.getSerializableExtra("CITY");
			this.cinemaSelectText.setText(this.cinema.name);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
