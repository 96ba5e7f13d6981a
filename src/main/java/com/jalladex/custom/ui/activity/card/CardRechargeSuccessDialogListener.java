package com.jalladex.custom.ui.activity.card;

import com.jalladex.custom.ui.DialogHelper;

class CardRechargeSuccessDialogListener implements DialogHelper.ButtonCallback {

	final CardRechargeSuccessActivity activity;

	CardRechargeSuccessDialogListener(CardRechargeSuccessActivity a) {
		activity = a;
	}

	@Override
	public void onPositive(int id) {
	}

	@Override
	public void onNegative(int id) {
	}

	@Override
	public void onNeutral(int id) {
	}
}
