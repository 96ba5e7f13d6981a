/*
 * Contract for an object that binds to a NavBarMenu and a context, supplies and refreshes the view
 * showing that menu, and handles sub-menu, collapse and close events. It saves and restores its
 * state as a Parcelable and reports back through the nested Callback.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

public interface MenuPresenter {
    /**
     * 初始化presenter时绑定menu和context
     * */
    void initForMenu(Context context, NavBarMenu menu);
    
    /**
     * 获得presenter管理的menu的view
     * */
    MenuView getMenuView(ViewGroup root);
    
    /**
     * 更新menu的一致性视图
     * */
    void updateMenuView(boolean cleared);
    
    /**
     * 设置menu的回调
     * */
    void setCallback(Callback cb);
    
    /**
     * 子集菜单的显示处理
     * */
    boolean onSubMenuSelected(NavBarMenu subMenu, NavBarMenuItem item);
    
    /**
     * 关闭menu时的视图处理
     * */
    void onCloseMenu(NavBarMenu menu, boolean allMenuAreClosing);
    
    /**
     * 保存menu的状态和内容
     * */
    Parcelable  saveState();
    
    /**
     * 恢复menu的状态和内容
     * */
    void restoreState(Parcelable state);
    
    /**
     * 折叠menu
     * */
    boolean onItemCollapsed(NavBarMenu menu, NavBarMenuItem item);
    
    /**
     * 菜单是否处于展开状态
     * */
    boolean isExpanded();
    
    /**
     * 获得presenter所管理的特殊处理的menu id
     * */
    int getMenuId();
    
    /**
     * Implemented by a presenter's owner to learn when a menu closes and when an item is chosen.
     */
    interface Callback{
        /**
         * menu关闭后的回调
         * */
        void onMenuClosed(NavBarMenu menu, boolean finishing);
        
        /**
         * 选项被选中时的回调
         * */
        void onItemSelected(NavBarMenu menu, NavBarMenuItem item);
    }

}
