/*
 * Rebuilds the nav bar's action area on each menu change by clearing the action container view and
 * asking the layout to populate it again.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.widget.LinearLayout;

import app.res.ResourceIds.ViewIds;

class ActionMenuObserver implements MenuItemObserver{

    final NavBarLayout layout;
    
    ActionMenuObserver(NavBarLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        ((LinearLayout)layout.navBarView.findViewById(ViewIds.layout_nav_bar_action)).removeAllViews();
        layout.populateActions();
    }
}
