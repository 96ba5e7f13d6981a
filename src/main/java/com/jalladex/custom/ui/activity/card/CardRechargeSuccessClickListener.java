/*
 * Makes a click on the recharge success screen behave like the back key.
 */
package com.jalladex.custom.ui.activity.card;

import android.view.View;

class CardRechargeSuccessClickListener implements View.OnClickListener {

	final CardRechargeSuccessActivity activity;

	CardRechargeSuccessClickListener(CardRechargeSuccessActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
