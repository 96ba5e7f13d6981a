/*
 * Lets the user top up a member card. The card from the launching intent sets the minimum amount
 * shown as a hint. The complete button checks the typed amount and the chosen pay type before
 * sending a deposit request. The reply goes to a listener built with this activity, which can read
 * the package-visible card, amount and helper fields. Results returning to onActivityResult are
 * forwarded to the payment helper created on the last accepted click.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.PayTypeSelectorLayout;

import order.OrderRequest;

public class CardRechargeActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private EditText countInput;
	private FrameLayout payTypeContainer;
	private TextView completeButton;
	private View divider;
	MemberCard memberCard;
	PayTypeSelectorLayout payTypeView;
	OrderRequest payHelper;
	AlipayOrder alipayOrder;
	String rechargeAmount;
	/**
	 * Stays 0 when the card gives no lowest recharge, so any non-empty amount then passes the
	 * minimum check.
	 */
	private float minRecharge = 0.0f;
	private SignedRequest.ResponseCallback rechargeListener = new CardRechargeHttpListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_card_recharge;
	}

	@Override
	protected void initViews() {
		this.titleText = (TextView) findViewById(ResourceIds.ViewIds.card_recharge_title);
		this.countInput = (EditText) findViewById(ResourceIds.ViewIds.card_recharge_count);
		this.completeButton = (TextView) findViewById(ResourceIds.ViewIds.card_recharge_complete);
		this.payTypeContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.card_recharge_pay_type);
		this.divider = findViewById(ResourceIds.ViewIds.card_recharge_divider);
		this.payTypeView = new PayTypeSelectorLayout(this);
		this.payTypeContainer.addView(this.payTypeView);
		this.completeButton.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		this.titleText.setTextColor(ThemeColors.getDefaultTextColor());
		this.countInput.setTextColor(ThemeColors.getDefaultTextColor());
		ThemeColors.applyInputBackground(this.countInput);
		ThemeColors.applyMainButton(this.completeButton);
		ThemeColors.setMainDividerBackground(this.divider);
	}

	@Override
	protected void initData() {
		this.memberCard = (MemberCard) getIntent().getSerializableExtra("CARD");
		if (!TextUtils.isEmpty(this.memberCard.lowest_recharge)) {
			this.minRecharge = StringUtils.toFloat(this.memberCard.lowest_recharge);
		}
		// The hint is set even when the minimum is 0, because formatPrice is always applied to the
		// current minRecharge.
		this.countInput.setHint(getString(ResourceIds.StringIds.card_recharge_min, StringUtils.formatPrice(this.minRecharge)));
	}

	@Override
	protected void bindListeners() {
		this.navBar.setHomeAsUp(this);
		this.navBar.setTitle(ResourceIds.StringIds.card_recharge_title);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.ViewIds.card_recharge_complete) {
			this.rechargeAmount = this.countInput.getText().toString().trim();
			String payType = this.payTypeView.getPayType();
			// With no pay type selected, the click does nothing and shows no message.
			if (payType != null) {
				if (TextUtils.isEmpty(this.rechargeAmount)) {
					ToastUtils.show(this, ResourceIds.StringIds.card_recharge_not_empty);
				} else if (Integer.valueOf(this.rechargeAmount).intValue() < this.minRecharge) {
					ToastUtils.show(this, ResourceIds.StringIds.card_recharge_too_small);
				} else {
					// The helper is made before the request so that onActivityResult can use it
					// once a payment screen returns.
					payHelper = new OrderRequest(this, null, "", memberCard);
					showDefaultProgress();
					ApiRequests.depositCard(this.memberCard.card_num, this.rechargeAmount, payType, this.rechargeListener);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the helper, so this depends on a recharge having been started
		// on this screen.
		this.payHelper.onActivityResult(requestCode, resultCode, data);
	}
}
