/*
 * Click listener that forwards every click to the held SelectCinemaActivity's onBackPressed, so
 * the view acts like the system back key.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener{

    final SelectCinemaActivity activity;

    BackClickListener(SelectCinemaActivity selectCinemaActivity) {
        super();
        activity = selectCinemaActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
