/*
 * Confirm-dialog callback for unbinding a card. The positive button shows progress and sends the
 * unbind request for selectedCard, with the reply going to the activity's shared httpListener; the
 * other buttons do nothing.
 */
package com.jalladex.custom.ui.activity.card;

import app.net.ApiRequests;

import com.jalladex.custom.ui.DialogHelper;

class CardUnbindDialogListener implements DialogHelper.ButtonCallback {

	final MyCardListActivity activity;

	CardUnbindDialogListener(MyCardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositive(int id) {
		activity.showDefaultProgress();
		// selectedCard is non-null here because onClick opens this dialog only after its null
		// check.
		ApiRequests.unbindCard(activity.selectedCard.card_num, activity.selectedCard.cinema_id, activity.httpListener);
	}

	@Override
	public void onNegative(int id) {
	}

	@Override
	public void onNeutral(int id) {
	}
}
