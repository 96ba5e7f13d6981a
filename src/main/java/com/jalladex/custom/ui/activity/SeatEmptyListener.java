package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.DialogFactory;

class SeatEmptyListener implements DialogFactory.ButtonCallback{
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
