/*
 * Shows orders under two tabs, awaiting payment and finished, each a fragment in a ViewPager that
 * a SelectorTabLayout switches. Orders load through movieTicketOrders on start, on a USER_LOG_IN
 * broadcast and on retry, and OrderListCallback handles each reply. The order list and current
 * selection are held here and exposed through getOrders and getSelectedOrder.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.payment.FinishedFragment;
import app.payment.PaymentFragment;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;

import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.SelectorTabLayout;

import java.util.ArrayList;
import java.util.List;

/** 订单列表界面 */
public class OrderListActivity extends BaseActivity {
	
	SelectorTabLayout tabLayout;
	ViewPager viewPager;
	PaymentFragment paymentFragment;
	FinishedFragment finishedFragment;
	Order selectedOrder;
	/**
	 * Starts empty rather than null, so getOrders can be read before the first reply.
	 */
	List<Order> orders = new ArrayList<Order>();
	
	private SignedRequest.ResponseCallback orderCallback = new OrderListCallback(this);
	

	@Override
	protected int getLayoutId() {
		return LayoutIds.activity_order_list;
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(ViewIds.order_list_pager);
		viewPager.setOnPageChangeListener(new OrderListPageListener(this));
		tabLayout = (SelectorTabLayout) findViewById(ViewIds.order_list_tab_layout);
		tabLayout.setTitles(new int[] { StringIds.order_list_paying, StringIds.order_list_finished });
		tabLayout.setListener(new OrderListTabListener(this));
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
	}


	@Override
	protected void initData() {
		// Created once here; the adapter hands back these same instances rather than new ones.
		paymentFragment = new PaymentFragment();
		finishedFragment = new FinishedFragment();
		viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
		sessionActive = false;
		showDefaultProgress();
		ApiRequests.movieTicketOrders("0", "0", orderCallback);
		
	}
	

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(StringIds.order_list_title);
	}
	
	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Registered so onReceive is delivered the login broadcast.
		filter.addAction("USER_LOG_IN");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onReceive(String action, int retCode, Bundle data) {
		// A payment timeout drops the selection and makes the payment tab reload its order.
		if (action.equals("PAY_TIME_OUT_ACTIVITY")) {
			selectedOrder = null;
			paymentFragment.loadOrder();
		} else {
			// Login reloads the list, and the action still reaches the base handler.
			if (action.equals("USER_LOG_IN")) {
				showDefaultProgress();
				ApiRequests.movieTicketOrders("0", "0", orderCallback);
			}
			super.onReceive(action, retCode, data);
		}
	}
	
	public Order getSelectedOrder() {
		return selectedOrder;
	}
	
	public List<Order> getOrders() {
		return orders;
	}
	
	@Override
	public void onRetryAction(String action) {
		showDefaultProgress();
		ApiRequests.movieTicketOrders("0", "0", orderCallback);
	}

	public void clearSelectedOrder() {
		selectedOrder = null;
	}

	private class OrderPagerAdapter extends FragmentPagerAdapter {

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position 0 is the payment tab and 1 the finished tab; getCount limits positions to
			// these two.
			if (position == 0) {
				fragment = paymentFragment;
			} else if (position == 1) {
				fragment = finishedFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}
	
}
