/*
 * Shows a card's transaction history by reading the card number and cinema id from the launching
 * intent and asking the server for that card's transactions. The reply goes to a listener
 * constructed with this activity, so it can reach the list view and adapter held here.
 */
package com.jalladex.custom.ui.activity.card;

import android.widget.ExpandableListView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.order.view.CardAccountAdapter;

import com.jalladex.custom.entity.CardTransactionItem;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;

public class CardAccountActivity extends BaseActivity {
	private String cardNum;
	private String cinemaId;
	CardAccountAdapter adapter;
	private ArrayList<CardTransactionItem> transactions;
	ExpandableListView transactionList;
	/**
	 * Built with this activity so the callback can reach this screen's fields when the reply
	 * arrives.
	 */
	private SignedRequest.ResponseCallback requestListener = new CardAccountHttpListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_card_account;
	}

	@Override
	protected void initViews() {
		this.transactionList = (ExpandableListView) findViewById(ResourceIds.ViewIds.card_account_list);
	}

	@Override
	protected void initData() {
		// Any exception while reading extras or starting the request is only printed, and no
		// request is sent.
		if (getIntent() != null) {
			try {
				this.cardNum = getIntent().getStringExtra("CARD_NUM");
				this.cinemaId = getIntent().getStringExtra("CARD_CINAME_ID");
				ApiRequests.orderTransaction(this.cardNum, this.cinemaId, this.requestListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void bindListeners() {
		this.navBar.setHomeAsUp(this);
		this.navBar.setTitle(ResourceIds.StringIds.card_account_title);
	}
}
