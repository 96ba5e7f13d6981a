/*
 * Opens the layout's title popup when the title is tapped, and does nothing when no popup is set.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.view.View;

class TitleClickListener implements View.OnClickListener{
    
    final NavBarLayout layout;
    
    TitleClickListener(NavBarLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if(layout.titlePopup == null){
            return;
        }
        // A popup already showing is dismissed first, then shown again with argument 4.
        if(layout.titlePopup != null && layout.titlePopup.isShowing()){
            layout.titlePopup.dismiss();
        }
        layout.titlePopup.show(4);
    }
    
}
