/*
 * Drop-down list shown under an anchor view for a menu's visible items. setMenu takes the visible
 * items and builds the titles in the same order, so a clicked position maps straight back to an
 * item. A click reports the item to the callback and then dismisses. Every dismissal, by click or
 * by an outside touch, reports onMenuClosed. setMenu has to run before show, or the list has no
 * adapter and the menu reference is null.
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
 * 导航条溢出菜单, 显示不在导航条上的菜单项
 */
class OverflowPopup extends PopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private final Context context;

    private final ListView listView;

    private View anchor;

    private NavBarMenu menu;

    private List<NavBarMenuItem> items = new ArrayList<NavBarMenuItem>();

    private MenuPresenter.Callback callback;

    OverflowPopup(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // Fixed width of 160 dp converted to pixels; the height follows the list.
        setWidth(ScreenUtil.dipToPx(context, 160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with focusable, a touch outside or the back key closes the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(this);
    }

    void setCallback(MenuPresenter.Callback cb) {
        callback = cb;
    }

    void setAnchorView(View view) {
        anchor = view;
    }

    void setMenu(NavBarMenu navMenu) {
        menu = navMenu;
        items = navMenu.getVisibleItems();
        List<String> titles = new ArrayList<String>();
        // A title resource wins; the text title is used only when the resource id is 0.
        for (NavBarMenuItem item : items) {
            titles.add(item.getTitleResId() != 0 ? context.getString(item.getTitleResId()) : item.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
    }

    void show() {
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callback != null) callback.onItemSelected(menu, items.get(position));
        // Dismissing after the selection callback means onMenuClosed follows onItemSelected for
        // every click.
        dismiss();
    }

    @Override
    public void onDismiss() {
        if (callback != null) callback.onMenuClosed(menu, true);
    }
}
