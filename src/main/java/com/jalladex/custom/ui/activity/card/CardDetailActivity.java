/*
 * Shows one member card's details, with a button that opens the app's main screen. The card first
 * comes from the launching intent and is bound into a detail holder that initViews adds to the
 * layout container. A later broadcast with a refreshed balance replaces the card and rebinds the
 * same holder. Both initData and onReceive use that holder, so it must already exist.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.order.view.CardDetailHolder;
import app.util.IntentNavigator;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout detailContainer;
	private CardDetailHolder detailView;
	MemberCard memberCard;
	private TextView buyButton;

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_card_detail;
	}

	@Override
	protected void initViews() {
		this.detailContainer = (FrameLayout) findViewById(ResourceIds.ViewIds.card_detail_layout);
		this.buyButton = (TextView) findViewById(ResourceIds.ViewIds.card_detail_buy_btn);
		this.buyButton.setOnClickListener(this);
		this.detailView = CardDetailHolder.create(this);
		this.detailContainer.addView(this.detailView.itemView);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyMainButton(this.buyButton);
	}

	@Override
	protected void addFilterActions(IntentFilter intentFilter) {
		super.addFilterActions(intentFilter);
		// Registers for the balance broadcast that onReceive handles; this action string must
		// match the sender's spelling exactly.
		intentFilter.addAction("CARD_BANLANCE");
	}

	@Override
	public void onReceive(String action, int ret, Bundle data) {
		if ("CARD_BANLANCE".equals(action)) {
			// Replaces the intent's card with the refreshed one from the broadcast, so later reads
			// of memberCard see the new balance.
			this.memberCard = (MemberCard) data.getSerializable("MCARD_BANLANCE");
			this.detailView.bind(this.memberCard);
		}
	}

	@Override
	protected void initData() {
		this.memberCard = (MemberCard) getIntent().getSerializableExtra("CARD");
		this.detailView.bind(this.memberCard);
	}

	@Override
	protected void bindListeners() {
		this.navBar.setHomeAsUp(this);
		this.navBar.setTitle(getString(ResourceIds.StringIds.card_detail_title));
		// The menu listener gets this activity so it can act on the current card.
		this.navBar.setNavBarMenuListener(new CardDetailNavListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.ViewIds.card_detail_buy_btn) {
			IntentNavigator.openMain(this);
		}
	}
}
