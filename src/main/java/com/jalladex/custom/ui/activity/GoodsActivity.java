/*
 * Shows a selectable goods list for the current cinema and show, and returns the chosen goods to
 * the caller as JSON. initData restores earlier picks from the "GOODS" extra into a GoodsAdapter,
 * then requests the goods list, with netCallback receiving the response. The adapter reports total
 * changes through onTotalChanged, which updates the price label. Confirming puts the adapter's
 * order JSON in the result and finishes.
 */
package com.jalladex.custom.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.GoodsAdapter;
import app.res.ResourceIds;
import app.util.JsonUtil;
import app.util.StringUtils;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Goods;
import com.jalladex.custom.net.entity.OrderGoods;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsActivity extends BaseActivity implements View.OnClickListener, GoodsAdapter.OnTotalChangeListener {
	ListView listView;

	GoodsAdapter adapter;

	private TextView confirmButton;

	private TextView sumView;
	private TextView priceView;

	private TextView unitView;

	private String showId;

	private String cinemaId;

	private View divider;

	/**
	 * One callback instance serves both the first goods request and every retry, so responses from
	 * either path are handled the same way.
	 */
	private SignedRequest.ResponseCallback netCallback = new GoodsResponseHandler(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_goods;
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(ResourceIds.ViewIds.goods_listview);
		confirmButton = (TextView) findViewById(ResourceIds.ViewIds.goods_confirm);
		sumView = (TextView) findViewById(ResourceIds.ViewIds.goods_sum);
		priceView = (TextView) findViewById(ResourceIds.ViewIds.goods_price);
		unitView = (TextView) findViewById(ResourceIds.ViewIds.goods_unit);
		divider = findViewById(ResourceIds.ViewIds.goods_divider);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		listView.setDividerHeight(0);
		ThemeColors.setMainDividerBackground(divider);
		ThemeColors.applyMainButton(confirmButton);
		sumView.setTextColor(ThemeColors.getDefaultTextColor());
		priceView.setTextColor(ThemeColors.getColor(12));
		unitView.setTextColor(ThemeColors.getColor(12));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String savedGoods = intent.getStringExtra("GOODS");
		// The cinema id comes from the app-wide context, while the show id comes from the
		// launching intent.
		cinemaId = AppContext.getInstance().appInfo.cinemaData.id;
		showId = intent.getStringExtra("SHOW_ID");

		// Stays null when the "GOODS" extra is missing or empty, so the adapter starts with no
		// preset counts.
		List<Goods> orderList = null;
		if (!TextUtils.isEmpty(savedGoods)) {
			// The saved JSON is parsed as a list of OrderGoods through the type token, then each
			// entry is wrapped in a Goods, the type applyGoodsCounts takes.
			List<OrderGoods> temp = JsonUtil.fromJsonType(savedGoods, new GoodsTypeToken(this).getType());
			orderList = new ArrayList<Goods>();
			for (OrderGoods goods : temp) {
				orderList.add(new Goods(goods));
			}
		}

		adapter = new GoodsAdapter(this);
		// The listener is registered before any counts are applied or the list is attached, so
		// total updates go through onTotalChanged.
		adapter.setTotalChangeListener(this);

		if ((orderList != null) && (!orderList.isEmpty())) {
			adapter.applyGoodsCounts(orderList);
		}

		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);

		// onRetryAction repeats this progress-then-request pair with the same cinemaId and showId.
		showDefaultProgress();
		ApiRequests.cinemaGoods(cinemaId, showId, netCallback);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(getString(ResourceIds.StringIds.goods_title));
	}

	@Override
	protected View getErrorTargetView() {
		return listView;
	}

	@Override
	public void onReceive(String action, int what, Bundle data) {
		// These actions close the screen without calling setResult, so the caller gets
		// RESULT_CANCELED and no "GOODS" extra.
		if ((action.equals("RETURN_SEAT_ACTIVITY")) || (action.equals("PAY_TIME_OUT_ACTIVITY"))) {
			finish();
		} else {
			super.onReceive(action, what, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.ViewIds.goods_confirm) {
			Intent intent = new Intent();
			// Uses the same "GOODS" key that initData reads, so passing this result back in on the
			// next launch restores the selection.
			intent.putExtra("GOODS", adapter.buildOrderJson());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onRetryAction(String retryUrl) {
		super.onRetryAction(retryUrl);
		showDefaultProgress();
		ApiRequests.cinemaGoods(cinemaId, showId, netCallback);
	}

	@Override
	public void onTotalChanged(float total) {
		priceView.setText(StringUtils.formatPrice(total));
	}
}
