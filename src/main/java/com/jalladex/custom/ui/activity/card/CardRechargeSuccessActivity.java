/*
 * Shows the outcome of a member card recharge and keeps asking the server for it. The card comes
 * from the CARD intent extra. initData sends the first deposit-result request, starts a polling
 * thread and shows a processing status. Replies go to httpListener, and updateStatusViews renders
 * the package-visible orderResult and balance fields onto the status texts. The refresh button
 * sends a manual request, and a CARD_RECHARGE_FINISH broadcast goes out once when the screen
 * opens.
 */
package com.jalladex.custom.ui.activity.card;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.IntentNavigator;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.OrderResult;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;

public class CardRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView orderStatusText;
	private TextView cardNumberText;
	private TextView rechargeMoneyText;
	private TextView balanceText;
	private TextView contactText;
	/**
	 * While true, taps on the refresh button are ignored.
	 */
	boolean refreshing = false;
	boolean refreshEnabled = true;
	private LinearLayout statusBackground;
	TextView refreshButton;
	MemberCard memberCard;
	OrderResult orderResult;
	String balance;
	/**
	 * Holds the tap time plus 10000 ms, a moment ten seconds after the manual refresh.
	 */
	long lastRefreshTime;
	public Handler countdownHandler = new CardRechargeSuccessHandler(this);
	private SignedRequest.ResponseCallback httpListener = new CardRechargeSuccessHttpListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_card_recharge_success;
	}

	@Override
	protected void initViews() {
		this.orderStatusText = (TextView) findViewById(ResourceIds.ViewIds.card_order_status);
		this.cardNumberText = (TextView) findViewById(ResourceIds.ViewIds.card_number);
		this.rechargeMoneyText = (TextView) findViewById(ResourceIds.ViewIds.card_recharge_money);
		this.balanceText = (TextView) findViewById(ResourceIds.ViewIds.card_banlance);
		this.contactText = (TextView) findViewById(ResourceIds.ViewIds.recharge_order_pay_success_contact);
		this.statusBackground = (LinearLayout) findViewById(ResourceIds.ViewIds.layout_status_background);
		this.refreshButton = (TextView) findViewById(ResourceIds.ViewIds.order_pay_success_refresh);
		this.refreshButton.setOnClickListener(this);
		// The balance stays hidden until a succeeded status is rendered.
		this.balanceText.setVisibility(View.GONE);
		this.contactText.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		int detailTextColor = ThemeColors.getColor(14);
		this.orderStatusText.setTextColor(ThemeColors.getColor(11));
		this.cardNumberText.setTextColor(detailTextColor);
		this.rechargeMoneyText.setTextColor(detailTextColor);
		this.balanceText.setTextColor(detailTextColor);
		this.contactText.setTextColor(ThemeColors.getColor(12));
		ThemeColors.setAssistBackground(this.statusBackground);
		ThemeColors.applyMainButton(this.refreshButton);
	}

	@Override
	protected void initData() {
		this.memberCard = (MemberCard) getIntent().getSerializableExtra("CARD");
		// The service phone is appended to the contact label and is also the number dialled when
		// this text is tapped.
		this.contactText.setText(getString(ResourceIds.StringIds.cinema_contact) + AppContext.getInstance().sessionPrefs.getServicePhone());
		// The first request is sent at once, and the polling thread is started right after it.
		requestRechargeResult();
		new CardRechargeSuccessPollThread(this).start();
		// This placeholder status stays until updateStatusViews renders a reply.
		this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + getString(ResourceIds.StringIds.order_status_processing));
		sendLocalBroadcast("CARD_RECHARGE_FINISH", 0, null);
	}

	@Override
	protected void bindListeners() {
		this.navBar.setHomeAsUp(this);
		this.navBar.setTitle(ResourceIds.StringIds.order_card_recharge_success_title);
		this.navBar.setHomeBackListener(new CardRechargeSuccessClickListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == ResourceIds.ViewIds.order_pay_success_refresh) {
			if (!this.refreshing) {
				requestRechargeResult();
				// Example: a tap at 1,000,000 ms stores 1,010,000 ms.
				this.lastRefreshTime = System.currentTimeMillis() + 10000;
				this.refreshing = true;
			}
		} else if (viewId == ResourceIds.ViewIds.recharge_order_pay_success_contact) {
			IntentNavigator.dial(this, AppContext.getInstance().sessionPrefs.getServicePhone());
		}
	}

	private void requestRechargeResult() {
		// Needs memberCard, so it must not run before initData has read the CARD extra; the first
		// request and every manual refresh go through here.
		ApiRequests.depositResult(this.memberCard.card_num, this.memberCard.rechargeOrderId, this.httpListener);
	}

	// order_status: 1 succeeded, 3 still processing, 2 and 4 failed
	final void updateStatusViews() {
		// orderResult must be set before this runs; the card number and amount are rewritten on
		// every call, whatever the status.
		this.cardNumberText.setText("充值卡号：" + this.memberCard.card_num);
		this.rechargeMoneyText.setText("充值金额：" + StringUtils.formatPrice(this.memberCard.rechargeMoney) + "元");
		// A status outside 1 to 4 matches no branch, so the status text, refresh button and
		// balance keep their previous state. In each branch, a non-blank server message replaces
		// the default status text.
		int orderStatus = StringUtils.toInt(this.orderResult.order_status);
		if (orderStatus == 3) {
			if (StringUtils.isNotBlank(this.orderResult.message)) {
				this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + this.orderResult.message);
			} else {
				this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + getString(ResourceIds.StringIds.order_status_processing));
			}
			// Only the still-processing status keeps the refresh button visible for another manual
			// check.
			this.refreshButton.setVisibility(View.VISIBLE);
			Logs.error("bindHttpResultData", "order_status:" + this.orderResult.order_status);
		} else if (orderStatus == 1) {
			if (StringUtils.isNotBlank(this.orderResult.message)) {
				this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + this.orderResult.message);
			} else {
				this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + "充值成功");
			}
			this.refreshButton.setVisibility(View.GONE);
			Logs.error("bindHttpResultData", "order_status:" + this.orderResult.order_status);
			// The balance is shown only for a succeeded order, e.g. a balance of "50.00" is
			// printed between its label and unit.
			this.balanceText.setText("充值后余额：" + this.balance + "元");
			this.balanceText.setVisibility(View.VISIBLE);
		} else if (orderStatus == 2 || orderStatus == 4) {
			if (StringUtils.isNotBlank(this.orderResult.message)) {
				this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + this.orderResult.message);
			} else {
				this.orderStatusText.setText(getString(ResourceIds.StringIds.order_status_name) + "充值失败");
			}
			// Both 2 and 4 get the failure text, but only 2 also raises the warning dialog.
			if (orderStatus == 2) {
				showFailureDialog();
			}
			this.refreshButton.setVisibility(View.GONE);
			Logs.error("bindHttpResultData", "order_status:" + this.orderResult.order_status);
		}
	}

	private void showFailureDialog() {
		// Shows the warm-tip title and the recharge failure warning with a single OK button.
		DialogHelper.showConfirmDialog(this, 0, getString(ResourceIds.StringIds.warm_tip), getString(ResourceIds.StringIds.order_recharge_failure_warning), getString(ResourceIds.StringIds.common_ok), 0, new DialogHelper.EmptyButtonCallback());
	}
}
