/*
 * On click, opens city selection from the held SelectCinemaActivity, passing the activity's mode
 * and city as they are at the moment of the click.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;

import app.util.IntentNavigator;

class CinemaSearchClickListener implements View.OnClickListener{
    final SelectCinemaActivity activity;

    CinemaSearchClickListener(SelectCinemaActivity selectCinemaActivity) {
        super();
        activity = selectCinemaActivity;
    }

    @Override
    public void onClick(View v) {
        IntentNavigator.openSelectCity(activity, activity.mode, activity.city);        
    }
}
