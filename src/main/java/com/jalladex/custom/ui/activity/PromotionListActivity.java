/*
 * Shows the promotions of the cinema held in the app context as a clickable list, filled by the
 * response callback of a promotion request sent when the screen's data is initialised. A presenter
 * supplies the adverts, and a load task runs half a second after setup. While the screen is
 * resumed, a refresh task is posted two seconds later and cancelled on pause. A cinema change
 * broadcast closes the screen rather than reloading it.
 */
package com.jalladex.custom.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.order.view.PromotionAdapter;
import app.advert.PromotionListPresenter;
import app.payment.AdImageFragment;
import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.util.IntentNavigator;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.pagedheadlistview.PagedHeadListView;

import java.util.List;

public class PromotionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	PagedHeadListView listView;
	PromotionAdapter adapter;
	private static final int DELAY_MS = 2000;
	/**
	 * Carries only refreshTask posts, so removeCallbacks in onPause cancels every pending refresh.
	 */
	final Handler refreshHandler = new Handler();
	private final Handler delayHandler = new Handler();
	List<PromotionData> promotionList;
	private CinemaData cinema;
	PromotionListPresenter presenter;

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_promotion_list;
	}

	@Override
	protected void initViews() {
		listView = (PagedHeadListView) findViewById(ResourceIds.ViewIds.promotion_list_view);
		adapter = new PromotionAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The cinema is read once here; initData sends its request with this id, so it relies on
		// initViews having run first.
		cinema = AppContext.getInstance().appInfo.cinemaData;
	}

	@Override
	protected void initData() {
		showDefaultProgress();
		// The first request and onRetryAction share one callback object, so both reach the same
		// response handling.
		ApiRequests.promoList(cinema.id, callback);
		presenter = new PromotionListPresenter(this);
		// The load task is posted 500 ms after setup, separate from the refresh handler.
		delayHandler.postDelayed(new PromotionListLoadTask(this), 500);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.promotion_list_title);
	}

	@Override
	protected int getAdvertContainerId() {
		return ResourceIds.ViewIds.layout_advert_promotionlist;
	}

	@Override
	protected void loadAdverts() {
		super.showAutoScrollAdverts(presenter.getAdverts(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the adapter storing a PromotionViewHolder as each row's tag.
		PromotionAdapter.PromotionViewHolder holder = (PromotionAdapter.PromotionViewHolder) view
				.getTag();
		// Rows whose promotion has an empty promotion_url take no action when clicked.
		if (StringUtils.isNotEmpty(holder.promotion.promotion_url)) {
			IntentNavigator.openPromotionDetail(this, holder.promotion);
		}
	}

	/** 延时执行刷新任务 */
	private void scheduleRefresh() {
		refreshHandler.postDelayed(refreshTask, DELAY_MS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume schedules one refresh 2000 ms later; pausing before then cancels it in
		// onPause.
		refreshHandler.postDelayed(refreshTask, DELAY_MS);
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		filter.addAction("CHANGE_CINEMA");
	}

	@Override
	public void onReceive(String action, int receiveId, Bundle data) {
		if (action.equals("CHANGE_CINEMA")) {
			this.finish();
		} else {
			super.onReceive(action, receiveId, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshHandler.removeCallbacks(refreshTask);
	}

	/**
	 * Although it is declared below the lifecycle methods, this field is set when the object is
	 * built, so it exists before onResume posts it.
	 */
	Runnable refreshTask = new PromotionListRefreshRunnable(this);

	private SignedRequest.ResponseCallback callback = new PromotionListResponseCallback(this);

	@Override
	public void onRetryAction(String tag) {
		super.onRetryAction(tag);
		// A retry repeats only the progress display and the request; the presenter and load task
		// from initData are not recreated.
		showDefaultProgress();
		ApiRequests.promoList(cinema.id, callback);
	}


	@Override
	protected View getErrorTargetView() {
		return listView;
	}

	private void addItems() {
		if (promotionList != null && promotionList.size() > 0) {
			for (PromotionData data : promotionList) {
				createFragment(data);
			}
		}
	}

	static AdImageFragment createFragment(PromotionData data) {
		AdImageFragment fragment = new AdImageFragment();
		Bundle bundle = new Bundle();
		// The promotion is stored under the key "promotiondata", so code that reads the fragment's
		// arguments must use the same key.
		bundle.putSerializable("promotiondata", data);
		fragment.setArguments(bundle);
		return fragment;
	}
}
