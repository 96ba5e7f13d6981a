/*
 * Dialog button callback for SeatActivity whose positive, negative and neutral handlers are all
 * empty, so no button press triggers any action.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.DialogHelper;

class SeatEmptyListener implements DialogHelper.ButtonCallback{
    final SeatActivity activity;

    SeatEmptyListener(SeatActivity seatActivity) {
        super();
        activity = seatActivity;
    }

    @Override
    public void onPositive(int which) {
        
    }

    @Override
    public void onNegative(int which) {
        
    }

    @Override
    public void onNeutral(int which) {
        
    }
}
