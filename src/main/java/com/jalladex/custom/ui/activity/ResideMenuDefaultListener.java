/*
 * Menu state listener for MainActivity's reside menu; the opened and closed callbacks are empty
 * and it only keeps a reference to the activity.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.ui.widget.residemenu.ResideMenu;

class ResideMenuDefaultListener implements ResideMenu.MenuStateListener{

    final MainActivity activity;

    ResideMenuDefaultListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onMenuOpened() {
        
    }

    @Override
    public void onMenuClosed() {
        
    }
}
