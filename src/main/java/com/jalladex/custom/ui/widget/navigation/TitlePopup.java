/*
 * Drop-down list of title choices shown below the navigation bar title. The constructor builds the
 * list once from the given items in order, so a clicked position indexes the same list. On a click
 * the popup closes first, and then the listener decides whether the choice sticks. Only when the
 * listener returns true is the bar's title replaced with the item's title.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import app.toolkit.ScreenUtil;

/**
 * 导航条标题下拉菜单
 */
class TitlePopup extends PopupWindow implements AdapterView.OnItemClickListener {

    final NavBarLayout layout;

    final View anchor;

    final ItemSelectListener listener;

    final List<NavBarMenuItem> items;

    TitlePopup(NavBarLayout layout, View anchor, int width, ItemSelectListener l, List<NavBarMenuItem> items, int index) {
        super(layout.getContext());
        this.layout = layout;
        this.anchor = anchor;
        this.listener = l;
        this.items = items;

        Context context = layout.getContext();
        List<String> titles = new ArrayList<String>();
        // Same title rule as the overflow menu: a nonzero resource id wins over the text title.
        for (NavBarMenuItem item : items) {
            titles.add(item.getTitleResId() != 0 ? context.getString(item.getTitleResId()) : item.getTitle());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);

        setContentView(listView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * 在标题下方显示
     *
     * @param offsetDip 与标题的垂直间距
     */
    void show(int offsetDip) {
        // The vertical gap is given in dp and converted to pixels here; there is no horizontal
        // offset.
        showAsDropDown(anchor, 0, ScreenUtil.dipToPx(layout.getContext(), offsetDip));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        NavBarMenuItem item = items.get(position);
        if (listener.onItemSelect(item)) {
            // Mirrors the list's rule, so the bar shows the same string the user picked.
            if (item.getTitleResId() == 0) {
                layout.setTitle(item.getTitle());
            } else {
                layout.setTitle(item.getTitleResId());
            }
        }
    }
}
