/*
 * Handles the card transaction reply: the month groups in transaction_data become two parallel
 * lists of group titles and item lists, which feed a new CardAccountAdapter on an expandable list
 * with every group expanded. Failures show the error page.
 */
package com.jalladex.custom.ui.activity.card;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.order.view.CardAccountAdapter;
import app.util.JsonUtil;

import com.jalladex.custom.entity.CardTransactionItem;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** 会员卡交易记录: transaction_data 按月分组 [{month, list}] */
class CardAccountHttpListener implements SignedRequest.ResponseCallback {

	/**
	 * Gson target for one month: its title and its transactions.
	 */
	static class MonthGroup {
		String month;
		List<CardTransactionItem> list;
	}

	final CardAccountActivity activity;

	CardAccountHttpListener(CardAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			MonthGroup[] months = JsonUtil.fromJson(JsonUtil.getJsonField(result.data, "transaction_data"), MonthGroup[].class);
			List<String> groups = new ArrayList<String>();
			List<List<CardTransactionItem>> children = new ArrayList<List<CardTransactionItem>>();
			// A missing array leaves both lists empty, giving an empty list view rather than the
			// error page.
			if (months != null) {
				for (MonthGroup m : months) {
					groups.add(m.month);
					// Index i of groups matches index i of children: [{A, [x, y]}, {B, null}]
					// gives groups [A, B] and children [[x, y], []].
					children.add(m.list != null ? m.list : new ArrayList<CardTransactionItem>());
				}
			}
			activity.adapter = new CardAccountAdapter(activity, groups, children);
			activity.transactionList.setAdapter(activity.adapter);
			// Groups are expanded only after the adapter is set, because expandGroup works on the
			// current adapter's groups.
			for (int i = 0; i < groups.size(); i++) {
				activity.transactionList.expandGroup(i);
			}
		} else {
			activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, result);
		}
	}
}
