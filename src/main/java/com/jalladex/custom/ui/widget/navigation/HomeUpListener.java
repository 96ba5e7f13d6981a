/*
 * Click listener for the navigation bar's up control. A click is handled exactly like the back
 * key, through the activity's onBackPressed.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.app.Activity;
import android.view.View;

class HomeUpListener implements View.OnClickListener {

    final NavBarLayout layout;

    final Activity activity;

    HomeUpListener(NavBarLayout layout, Activity activity) {
        super();
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
