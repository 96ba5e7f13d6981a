/*
 * Dialog button callback for SeatActivity: the positive button submits the order through the
 * activity, and the negative and neutral buttons trigger nothing.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.DialogHelper;

class SeatActivityListener implements DialogHelper.ButtonCallback{
    final SeatActivity activity;

    SeatActivityListener(SeatActivity seatActivity) {
        super();
        activity = seatActivity;
    }

    @Override
    public void onPositive(int which) {
        activity.submitOrder();
    }

    @Override
    public void onNegative(int which) {
        
    }

    @Override
    public void onNeutral(int which) {
        
    }
}
