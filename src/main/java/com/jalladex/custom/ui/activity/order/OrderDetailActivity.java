/*
 * Shows one order's details on screen. initViews puts an OrderDetailView, with its goods selector
 * hidden, into a frame container. initData reads the Order passed under the "ORDER" intent extra
 * and binds it to that view. Tapping the bind-card text opens the member-card binding screen.
 */
package com.jalladex.custom.ui.activity.order;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.order.view.OrderDetailView;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;

/** 订单详情 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in initViews; onExtraInit and initData rely on these fields being set there first.
	 */
	private OrderDetailView orderDetailView;
	private FrameLayout containerLayout;
	private View bindCardLayout;
	private TextView bindCardText;
	
	

	@Override
	protected int getLayoutId() {
		return LayoutIds.activity_order_detail;
	}

	@Override
	protected void initViews() {
		containerLayout = (FrameLayout) findViewById(ViewIds.order_confirm_detail_layout);
		orderDetailView = new OrderDetailView(this);
		orderDetailView.hideGoodsSelector();
		containerLayout.addView(orderDetailView.itemView);
		bindCardText = (TextView) findViewById(ViewIds.order_confirm_bind_card_text);
		bindCardLayout = findViewById(ViewIds.order_confirm_bind_card_layout);
		// Only the text gets the listener, so taps elsewhere in bindCardLayout do nothing.
		bindCardText.setOnClickListener(this);
	}
	
	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		int selectedColor = ThemeColors.getColor(14);
		int normalColor = ThemeColors.getDefaultTextColor();
		bindCardText.setTextColor(ThemeColors.getTheme().createTextColors(normalColor, selectedColor));
	}

	@Override
	protected void initData() {
		// A missing extra yields null here; a Serializable of another type throws
		// ClassCastException.
		Order order = (Order) getIntent().getSerializableExtra("ORDER");
		orderDetailView.bindData(order);
		
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(getString(StringIds.order_detail_title));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the bind-card text is handled; clicks from any other view are ignored.
		if (id == ViewIds.order_confirm_bind_card_text) {
			IntentNavigator.openBindMemberCard(this, false, false);
		}
	}

}
