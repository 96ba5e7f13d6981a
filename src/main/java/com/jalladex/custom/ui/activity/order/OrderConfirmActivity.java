/*
 * Shows the order confirmation screen: the Order and selected seats arrive as Intent extras, are
 * rendered in an OrderDetailView, and the user supplies a mobile number. The confirm button checks
 * that number and then shows a timing tip dialog. submitOrder sends the create-order request,
 * built from comma-joined seat ids and names, a goods string and the network type, and
 * OrderCreateCallback receives the reply. updateOrderFromCreate copies the stored orderCreate into
 * order and opens payment. Goods picked on another screen return through onActivityResult, and the
 * totals are recomputed there.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.OrderDetailView;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.StringUtils;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;
import app.util.JsonUtil;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.AppInfo;
import com.jalladex.custom.entity.Seat;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderCreate;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView confirmButton;
	private FrameLayout containerLayout;
	OrderDetailView orderDetailView;
	
	private EditText mobileInput;
	private TextView bindCardText;
	private View bindCardLayout;
	private TextView checkHint;
	private ArrayList<Seat> selectedSeats;
	/**
	 * Mutated in place as totals and server fields arrive; prices are kept as formatted strings,
	 * not numbers.
	 */
	Order order;
	/**
	 * Must be assigned before updateOrderFromCreate runs, since every field copy there reads it.
	 */
	OrderCreate orderCreate;
	
	/**
	 * Labels returned by getNetworkType and sent with the create-order request.
	 */
	public static final String NETWORK_4G = "4G";
	public static final String NETWORK_WIFI = "WIFI";
	public static final String NETWORK_3G = "3G";
	public static final String NETWORK_2G = "2G";
	public static final String NETWORK_NULL = "NULL";

	@Override
	protected int getLayoutId() {
		return LayoutIds.activity_order_confirm;
	}

	@Override
	protected void initViews() {
		containerLayout = (FrameLayout) findViewById(ViewIds.order_confirm_detail_layout);
		orderDetailView = new OrderDetailView(this);
		orderDetailView.setListener(new OrderConfirmClickListener(this));
		containerLayout.addView(orderDetailView.itemView);
		bindCardText = (TextView) findViewById(ViewIds.order_confirm_bind_card_text);
		bindCardLayout = findViewById(ViewIds.order_confirm_bind_card_layout);
		checkHint = (TextView) findViewById(ViewIds.order_confirm_check_hint);
		confirmButton = (TextView) findViewById(ViewIds.order_confirm_btn);
		mobileInput = (EditText) findViewById(ViewIds.order_confirm_mobile_input);
		confirmButton.setOnClickListener(this);
		
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		checkHint.setTextColor(ThemeColors.getColor(14));
		ThemeColors.applyPressableBackground(bindCardLayout);
		bindCardText.setTextColor(ThemeColors.getColor(14));
		ThemeColors.applyMainButton(confirmButton);
		ThemeColors.applyInputBackground(mobileInput);
		mobileInput.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void initData() {
		order = (Order) getIntent().getSerializableExtra("ORDER");
		// Must be present: getSeatNames on the next line iterates it straight away.
		selectedSeats = (ArrayList<Seat>) getIntent().getSerializableExtra("SELECT_SEAT");
		// Seat names joined by commas, e.g. seats "A1" and "A2" give "A1,A2".
		order.seat_info = getSeatNames();
		orderDetailView.bindData(order);
		String haveGoods = AppContext.getInstance().appInfo.cinemaData.have_goods;
		// An empty value or "0" hides the goods selector; any other value keeps it.
		if (TextUtils.isEmpty(haveGoods)
				|| "0".equals(haveGoods)) {
			orderDetailView.hideGoodsSelector();
		}
		String mobile = AppContext.getInstance().sessionPrefs.getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			mobileInput.setText(mobile);
		}
		boolean needCheckCinema = AppConfigLoader.orderConfirmInfo;
		if (needCheckCinema) {
			AppInfo appInfo = AppContext.getInstance().appInfo;
			// The hint appears only when the config flag is on and both identifiers match exactly.
			if (appInfo.httpGroup.equals("20019")
					&& appInfo.cinemaData.id.equals("2")) {
				checkHint.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(getString(StringIds.order_comfirm_title));
		navBar.setHomeBackListener(new OrderConfirmBackListener(this));
	}
	
	@Override
	public void onReceive(String action, int retCode, Bundle data) {
		// 返回选座或支付超时时关闭此界面
		if (action.equals("RETURN_SEAT_ACTIVITY")
				|| action.equals("PAY_TIME_OUT_ACTIVITY")) {
			finish();
		} else {
			super.onReceive(action, retCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the confirm button is validated; a view with any other id goes straight to the
		// dialog.
		if (id == ViewIds.order_confirm_btn) {
			String mobile = mobileInput.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				ToastUtils.show(this, StringIds.mobile_not_empty);
				return;
			} else if (!StringUtils.isValidMobile(mobile)) {
				ToastUtils.show(this, StringIds.mobile_error);
				return;
			}
		}
		showTimeTipDialog();
		
	}
	
	private void showTimeTipDialog() {
		if (isFinishing()) {
			return;
		}
		// Dismissing first keeps a single dialog in the inherited field.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogHelper.showConfirmDialog(this,
				0,
				getString(StringIds.warm_tip),
				getString(StringIds.order_confirm_tip_time),
				getString(StringIds.common_i_know),
				0, 
				new OrderConfirmDialogListener(this));
	}
	
	final void submitOrder() {
		// The number is read again from the input at call time, not carried over from onClick.
		String mobile = mobileInput.getText().toString();
		ApiRequests.createOrder(order.show_id, getSeatIds(), getSeatNames(),
				getGoodsInfo(), mobile, getNetworkType(this), order.promo_id,
				order.promo_rule_id, payCallback);
		// Progress is shown after the request is queued; payCallback handles the reply.
		showDefaultProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 returns a goods JSON list in the "GOODS" extra. The total is the ticket
		// price plus each goods price, e.g. "70.00" plus 12 and 8 gives 90 formatted. A null or
		// empty list resets the total to the ticket price alone.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			List<OrderGoods> list = JsonUtil.fromJsonType(
					data.getStringExtra("GOODS"),
					new GoodsListTypeToken(this).getType());
			orderDetailView.showGoods(list);
			if (list != null && !list.isEmpty()) {
				order.have_goods = "1";
				order.goods_info = list;
				float totalPrice = Float.valueOf(order.total_ticket_price);
				for (OrderGoods goods : order.goods_info) {
					totalPrice += goods.getPrice();
				}
				order.total_money = StringUtils.formatPrice(totalPrice);
				order.order_money = order.total_money;

			} else {
				order.total_money = order.total_ticket_price;
				order.order_money = order.total_money;
			}
			orderDetailView.bindData(order);
		}
	}
	
	/**
	 * Rebuilds the ticket price as origi_price times the seat count, then adds goods, e.g. 35 × 2
	 * seats = 70, plus goods 15 = 85. order_money mirrors total_money.
	 */
	final void calculateTotal() {
		if (order != null) {
			float originPrice = StringUtils.toFloat(order.origi_price);
			order.total_ticket_price = StringUtils.formatPrice(originPrice * selectedSeats.size());
			float totalPrice = Float.valueOf(order.total_ticket_price);
			if (order.goods_info != null && !order.goods_info.isEmpty()) {
				for (OrderGoods goods : order.goods_info) {
					totalPrice += goods.getPrice();
				}
			}
			order.total_money = StringUtils.formatPrice(totalPrice);
			order.order_money = order.total_money;
		}
	}
	/**
	 * Comma-joined with no trailing comma; an empty seat list gives "".
	 */
	private String getSeatNames() {
		String names = "";
		for (int i = 0, len = selectedSeats.size(); i < len; i++) {
			Seat seat = selectedSeats.get(i);
			if (i != 0) {
				names += ",";
			}
			names += seat.getSitname();
		}
		return names;
	}
	
	private String getSeatIds() {
		String ids = "";
		for (int i = 0, len = selectedSeats.size(); i < len; i++) {
			Seat seat = selectedSeats.get(i);
			if (i != 0) {
				ids += ",";
			}
			ids += seat.getSitid();
		}
		return ids;
	}
	
	/**
	 * Only goods with a count above zero are included, as "id-num" pairs joined by commas. Goods
	 * 11 ×2 and 12 ×0 give "11-2"; a null list gives "".
	 */
	private String getGoodsInfo() {
		String goodsInfo = "";
		List<OrderGoods> list = orderDetailView.getGoods();
		if (list != null) {
			for (int i = 0, len = list.size(); i < len; i++) {
				OrderGoods goods = list.get(i);
				if (StringUtils.toInt(goods.num) > 0) {
					if (goodsInfo.length() != 0) {
						goodsInfo += ",";
					}
					goodsInfo += goods.id + "-" + goods.num;
				}
			}
		}
		return goodsInfo;
	}
	
	private SignedRequest.ResponseCallback payCallback = new OrderCreateCallback(this);

	/**
	 * Copies server pricing and times into order and sets allow_member to "1" and is_member_only
	 * to "0". Only the first bound card is considered. It is kept, and its platform cinema number
	 * saved to session prefs, only when its card number passes validation. The method ends by
	 * opening the payment screen.
	 */
	final void updateOrderFromCreate() {
		order.order_num = orderCreate.order_num;
		order.total_money = orderCreate.total_price;
		order.total_fee = orderCreate.total_fee;
		order.order_money = orderCreate.total_price;
		order.order_fee = orderCreate.total_fee;
		order.ticket_price = orderCreate.ticket_price;
		order.allow_member = "1";
		order.is_member_only = "0";
		order.server_time = orderCreate.server_time;
		order.order_create_time = orderCreate.order_create_time;
		order.is_app_cardPay_verify = orderCreate.is_app_cardPay_verify;
		order.promo_pay_type = orderCreate.promo_pay_type;
		order.nonmember_promo_warning = orderCreate.nonmember_promo_warning;
		if (orderCreate.bind_cards!=null&&orderCreate.bind_cards.size()>0) {
			MemberCard bindCards = orderCreate.bind_cards.get(0);
			// 卡号有效
			if(StringUtils.isValidCardNum(bindCards.card_num)){
				order.bind_cards=bindCards;
				if(order.bind_cards!=null){
					AppContext.getInstance().sessionPrefs.setCardPlatformCinemaNum(order.bind_cards.card_platform_cinema_num);
				}
			}
		}
		IntentNavigator.openOrderPayment(this, order);
	}
	
	/**
	 * Same dismiss-then-show pattern as the tip dialog, with PromoClearDialogListener handling the
	 * button.
	 */
	void showErrorDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogHelper.showConfirmDialog(this,
				0,
				getString(StringIds.warm_tip),
				msg,
				getString(StringIds.common_ok),
				0, 
				new PromoClearDialogListener(this));
	}
	
	/**
	 * Classifies the active network. No network or an unavailable one gives "NULL", Wi-Fi gives
	 * "WIFI", and mobile LTE gives "4G". GPRS, EDGE or CDMA give "2G", and any other mobile
	 * subtype gives "3G". Any other connection type returns "".
	 */
	public static String getNetworkType(Context context) {
		String netType = "";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return NETWORK_NULL;
		}

		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETWORK_WIFI;

		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = networkInfo.getSubtype();
			if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
				netType = NETWORK_4G;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
					|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
				netType = NETWORK_2G;
			} else {
				netType = NETWORK_3G;
			}
		}

		return netType;
	}

}
