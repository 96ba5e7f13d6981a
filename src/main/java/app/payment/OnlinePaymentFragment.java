/*
 * Pays the full order total online, using a pay type chosen in an embedded PayTypeSelectorLayout.
 * For a member-card-only order, restoreState puts a hint in place of the price header and hides
 * the pay controls, and setUserVisibleHint then skips refreshing so the hint stays. For any other
 * order, refreshPayInfo runs each time the page becomes visible and shows the total, the fee and a
 * card hint that may link to the card list. The confirm dialog sends ApiRequests.buyTicket with no
 * coupons, and payCallback opens the success screen, shows a warning or error, or passes the
 * returned data to orderRequest.pay.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;
import com.jalladex.custom.ui.widget.PayTypeSelectorLayout;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

/**
 * 在线支付-立即支付
 * 
 */
public class OnlinePaymentFragment extends BaseFragment implements
		View.OnClickListener {
	// 提示
	private TextView hintView;

	/**
	 * Shows the amount header or, for a card-only order, the hint text.
	 */
	private TextView headView;

	/**
	 * Shows the order fee, or nothing while the hint is shown.
	 */
	private TextView handleFeeView;

	/**
	 * Container into which initView inserts payTypeView.
	 */
	private FrameLayout payTypeLayout;

	// 支付确认按钮
	private TextView confirmButton;
	// 支付方式选择的
	PayTypeSelectorLayout payTypeView;

	/**
	 * Parsed from the "alipay" field of the buy response and turned back into JSON for
	 * orderRequest.pay.
	 */
	AlipayOrder alipayOrder;

	/**
	 * Set from "order_status" of the buy response, which picks the next step in payCallback.
	 */
	String orderStatus;

	/**
	 * Built in bindListeners and applied by refreshPayInfo to the amount.
	 */
	private ForegroundColorSpan priceSpan;

	/**
	 * Arrow next to the hint, shown only when the hint links to the card list.
	 */
	private ImageView arrowImage;

	/**
	 * Row holding the hint, hidden entirely when cards are not supported.
	 */
	private RelativeLayout hintLayout;

	/**
	 * Hosting payment screen, set by the constructor or by onAttach.
	 */
	OrderPaymentActivity activity;

	/**
	 * Keeps the given screen at once; onAttach sets the same field again when the fragment is
	 * attached.
	 */
	public OnlinePaymentFragment(OrderPaymentActivity activity) {
		super();
		this.activity = activity;
	}

	// 系统重建时用的空构造，所在的界面在onAttach中取得
	public OnlinePaymentFragment() {
	}

	/**
	 * The cast means only an OrderPaymentActivity can host this fragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OrderPaymentActivity) activity;
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragment_pay_online;
	}

	/**
	 * Inserts a new PayTypeSelectorLayout into payTypeLayout so the chosen type can be read at
	 * confirm and pay time.
	 */
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container,
			View root) {
		hintLayout = (RelativeLayout) root
				.findViewById(ViewIds.order_payment_online_hint_layout);
		arrowImage = (ImageView) root.findViewById(ViewIds.img_no_card_arrow);
		hintView = (TextView) root.findViewById(ViewIds.order_payment_online_hint);
		headView = (TextView) root.findViewById(ViewIds.order_payment_online_head);
		handleFeeView = (TextView) root.findViewById(ViewIds.order_payment_online_handle_fee);
		payTypeLayout = (FrameLayout) root.findViewById(ViewIds.order_payment_online_paytype);
		confirmButton = (TextView) root.findViewById(ViewIds.order_payment_online_confirm);
		payTypeView = new PayTypeSelectorLayout(getActivity());
		payTypeLayout.addView(payTypeView);

		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void bindNavBar(NavBarLayout navbar) {
	}

	/**
	 * Only card-only orders get their text here; other orders are filled in by refreshPayInfo when
	 * the page becomes visible.
	 */
	@Override
	protected void restoreState(Bundle state) {
		String alert = "";
		if (BaseFragment.currentOrder.is_member_only.equals("1")) {
			alert = "会员卡专场，请选择会员卡支付";
			showHint(alert);
		}
	}

	@Override
	protected void bindListeners() {

		int colorPrimary = ThemeColors.getDefaultTextColor();
		int hintColor = ThemeColors.getColor(14);

		hintView.setTextColor(hintColor);
		handleFeeView.setTextColor(hintColor);
		headView.setTextColor(colorPrimary);

		ThemeColors.applyMainButton(confirmButton);

		// The span that refreshPayInfo applies to the amount.
		priceSpan = new ForegroundColorSpan(ThemeColors.getColor(12));
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	}

	@Override
	public void onVisible() {
		super.onVisible();
	}

	/**
	 * Registers no actions beyond those of the base class.
	 */
	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
	}

	/**
	 * A "MEMBER_CARD_DEFAULT" broadcast switches the shared pager to its first page with
	 * animation; any other action goes to the base class.
	 */
	@Override
	public void onReceive(String action, int code, Bundle args) {
		if ("MEMBER_CARD_DEFAULT".equals(action)) {
			OrderPaymentActivity.viewPager.setCurrentItem(0, true);
		} else {
			super.onReceive(action, code, args);
		}
	}

	/**
	 * Nothing to load, because the display is built from the shared order.
	 */
	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.order_payment_online_confirm) {
			showConfirmDialog();
		}
	}

	// 刷新支付信息
	private void refreshPayInfo() {

		// With cards unsupported, the whole hint row is hidden and stops taking clicks.
		if (AppConfigLoader.nonsupportCard) {
			hintView.setClickable(false);
			arrowImage.setVisibility(View.GONE);
			hintView.setVisibility(View.GONE);
			hintLayout.setVisibility(View.GONE);
		} else {
			// Without a current member card, the hint asks the user to bind one and opens the card
			// list for this show. With a card, it becomes plain text that takes no clicks.
			if (currentMemberCard == null) {
				arrowImage.setVisibility(View.VISIBLE);
				hintView.setText(getString(StringIds.order_payment_online_bind_card_hint));
				hintView.setClickable(true);
				hintView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentNavigator.openMyCardList(
								getActivity(),
								true,
								BaseFragment.currentOrder.show_id);
					}
				});
			} else {
				hintView.setClickable(false);
				arrowImage.setVisibility(View.GONE);
				hintView.setText(getString(StringIds.order_payment_online_hint));
			}
		}
		confirmButton.setVisibility(View.VISIBLE);
		payTypeLayout.setVisibility(View.VISIBLE);
		String money = StringUtils.formatPrice(BaseFragment.currentOrder.total_money);
		headView.setText("需支付" + money + "元，请选择支付方式：");
		SpannableStringBuilder span = new SpannableStringBuilder(headView.getText().toString());
		// The prefix is three characters long, so the span starts at 3 and covers the amount and
		// the unit character after it. For "30.00" it covers indices 3 to 8, with 9 as the
		// exclusive end.
		span.setSpan(priceSpan, 3, 3 + money.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		headView.setText(span);
		handleFeeView.setText("* 含手续费"
				+ StringUtils.formatPrice(currentOrder.total_fee) + "元");
	}

	/**
	 * Puts the hint in the header and hides the confirm button and pay type, so the order cannot
	 * be paid from this page.
	 */
	private void showHint(String hint) {
		confirmButton.setVisibility(View.GONE);
		payTypeLayout.setVisibility(View.GONE);

		headView.setText(hint);
		handleFeeView.setText("");
	}

	// 支付后处理
	SignedRequest.ResponseCallback payCallback = new SignedRequest.ResponseCallback() {

		@Override
		public void onResponse(String title, HttpResult result) {
			dismissProgress();
			if (result.isSuccess()) {
				orderStatus = JsonUtil.getJsonField(result.data, "order_status");
				// This page applies no discount, so the full total and fee are copied into the
				// amount other pages read.
				BaseFragment.currentOrder.order_money = BaseFragment.currentOrder.total_money;
				BaseFragment.currentOrder.order_fee = BaseFragment.currentOrder.total_fee;
				if (StringUtils.isNotEmpty(orderStatus)
						&& orderStatus.equals("1")) {
					IntentNavigator.openOrderPaySuccess(
							getActivity(),
							BaseFragment.currentOrder);
				} else if (StringUtils.isNotEmpty(orderStatus)
						&& orderStatus.equals("2")) {
					String warning = JsonUtil.getJsonField(result.data, "warning");
					activity.showError(warning);
				} else {
					// Registers this fragment as the one waiting for the payment result;
					// onActivityResult clears the marker.
					BaseFragment.currentFragment = OnlinePaymentFragment.this;
					String unionPay = JsonUtil.getJsonField(result.data, "unionPay");
					String alipay = JsonUtil.getJsonField(result.data, "alipay");

					if (payTypeView.getPayType().equals(
							"alipay")
							&& StringUtils.isNotEmpty(alipay)
							&& !alipay.equals("[]")  ) 
					{
						alipayOrder = JsonUtil.fromJson(alipay, AlipayOrder.class);
						orderRequest.pay("",
								BaseFragment.currentOrderNum,
								"alipay",
								JsonUtil.toJson(alipayOrder),
								BaseFragment.currentOrder.total_money);
					} 
					else if (payTypeView.getPayType().equals(
							"unionPay")
							&& StringUtils.isNotEmpty(unionPay)) 
					{
						orderRequest.pay("",
								BaseFragment.currentOrderNum,
								"unionPay",
								unionPay,
								BaseFragment.currentOrder.total_money);
					}
				}
			}
			else if(result.errCode == HttpResult.RESULT_PROMOTION_INVALID)
			{
				// A promotion error goes through showPayError, which uses a fixed message when the
				// server sends none.
				showPayError(result.msg);
			}
			else if(result != null && (result.errCode == HttpResult.RESULT_SESSION_EXPIRED))
			{
				// The expiry dialog appears only when a session id is present.
				if (!TextUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId()))
				{
					activity.showSessionExpiredDialog();
				}
			}
				else if (result != null && !TextUtils.isEmpty(result.msg)) 
				{
					showToast(result.msg);
				}
			}
	};

	/**
	 * Forwards the result to orderRequest, then clears the current-fragment marker set in
	 * payCallback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		orderRequest.onActivityResult(requestCode, resultCode, data);

		currentFragment = null;
	}

	// 显示提示对话框
	private void showConfirmDialog() {
		// Does nothing if the host is gone or finishing; an open host dialog is dismissed first.
		if (null == activity || activity.isFinishing()) return;

		if (null != activity.dialog && activity.dialog.isShowing())
		{
			activity.dialog.dismiss();
		}
		
		activity.dialog = DialogHelper.showConfirmDialog(activity,0,
				getString(StringIds.warm_tip), 
				activity.confirmMessage, 
				getString(StringIds.order_payment_confirm),
				getString(StringIds.order_payment_i_want),
				0, 
				new DialogHelper.ButtonCallback() {

					@Override
					public void onPositive(int which) {
						String payType = payTypeView.getPayType();

						// A null type stops the purchase. Otherwise the coupon list is sent empty
						// and the money is the full order total.
						if (payType != null) {
							showDefaultProgress();
							ApiRequests.buyTicket(BaseFragment.currentOrderNum,
									"",
									"",
									"",
									payType,
									BaseFragment.currentOrder.total_money,
									payCallback);
						}
					}

					@Override
					public void onNegative(int which) {

					}

					@Override
					public void onNeutral(int which) {

					}
				});
	}

	/**
	 * Dismisses any open host dialog, then shows the error through the host, using a fixed message
	 * when error is empty.
	 */
	public void showPayError(String error) {

		if(null == activity || activity.isFinishing()) return;
		
		if(null != activity.dialog && activity.dialog.isShowing())
		{
			activity.dialog.dismiss();
		}

		String errorMessage = StringUtils.isEmpty(error) ? 
				"活动资格出问题啦！" : error;
		
		activity.showError(errorMessage);
	}
	
	/**
	 * Refreshes each time the page is shown, except for card-only orders, whose hint from
	 * restoreState must stay.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		if (visible && !BaseFragment.currentOrder.is_member_only.equals("1")) { // 会员卡专场保留提示
			refreshPayInfo();
		}
	}

}
