/*
 * Handles taps on nav bar item views, which carry their NavBarMenuItem in the view tag.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.view.View;

import app.res.ResourceIds.ViewIds;

class ItemClickListener implements View.OnClickListener{
    
    final NavBarLayout layout;
    
    ItemClickListener(NavBarLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        NavBarMenuItem item = (NavBarMenuItem) view.getTag();
        // The reserved more id opens the overflow menu. Any other item reaches the menu listener
        // only when one is set.
        if(item.getItemId() == ViewIds.action_bar_more_id){
            layout.showOverflowMenu();
        }else if(layout.menuListener != null){
            layout.menuListener.onMenuItemSelected(item);
        }
    }
    
}
