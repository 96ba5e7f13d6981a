/*
 * A horizontal row of equal-width tabs built from string resource ids, with one tab highlighted at
 * a time. setTitles inflates a DateTab per title and gives every tab the same click listener.
 * setSelected moves the highlight and keeps selectedTab pointing at the lit tab.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.order.view.DateTab;
import app.res.ResourceIds.LayoutIds;

public class SelectorTabLayout extends LinearLayout {

    private DateTab selectedTab;
    private DateTab[] tabs;
    
    /**
     * One shared listener for all tab views; it is given this layout.
     */
    private OnClickListener tabClickListener = new SelectorTabClickListener(this);

    /**
     * Package-visible; set through setListener, which replaces any earlier listener.
     */
    OnTabSelectedListener tabListener;

    public interface OnTabSelectedListener{
    	
        public void onTabSelected(int position, String title);
    }

    public void setListener(OnTabSelectedListener tabListener){
        this.tabListener = tabListener;
    }
    public SelectorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SelectorTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(int[] titles) {
        // Needs at least one title: with an empty array, tabs[0] below throws
        // ArrayIndexOutOfBoundsException.
        tabs = new DateTab[titles.length];
        for (int i = 0; i < titles.length; i++) {
        	
            View convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.list_item_main_date, null, false);
            tabs[i] = new DateTab(i, convertView);
            tabs[i].setDateRes(titles[i]);
            tabs[i].itemView.setOnClickListener(tabClickListener);
            // hide the divider of the last tab
            if (i == titles.length - 1) {
                tabs[i].divider.setVisibility(View.GONE);
            }
            // Width 0 with weight 1 splits the row evenly, so three tabs each take a third.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(tabs[i].itemView, layoutParams);
        }
        selectedTab = tabs[0];
        selectedTab.setHighlighted(true);
    }

    /**
     * Expects setTitles to have run and index within 0..tabs.length-1; the old tab is
     * unhighlighted before the new one is lit, so only one stays highlighted.
     */
    public void setSelected(int index) {
        // deselect the previous tab
        selectedTab.setHighlighted(false);
        // select the new tab
        tabs[index].setHighlighted(true);
        selectedTab = tabs[index];
        selectedTab.setHighlighted(true);
    }

}
