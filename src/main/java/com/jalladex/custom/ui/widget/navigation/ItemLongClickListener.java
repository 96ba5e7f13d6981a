/*
 * Shows an item's title as a short toast when its view is long-pressed, reading the item from the
 * view tag.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.view.View;
import android.widget.Toast;

class ItemLongClickListener implements View.OnLongClickListener{

    final NavBarLayout layout;
    
    ItemLongClickListener(NavBarLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View view) {
        NavBarMenuItem item = (NavBarMenuItem) view.getTag();
        // Views with no tag, or items whose title resource is 0, show nothing.
        if(item != null && item.getTitleResId() != 0){
            Toast.makeText(layout.getContext(), layout.getContext().getResources().getString(item.getTitleResId()), Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes every long press, even when no toast appears.
        return true;
    }
    
}
