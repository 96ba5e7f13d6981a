package com.jalladex.custom.ui.widget.navigation;

/**
 * 导航条菜单的提供者和点击回调
 */
public interface NavBarMenuListener {
    /**
     * 创建菜单
     */
    NavBarMenu createMenu();

    /**
     * 溢出菜单显示之前调用
     */
    void onPrepareMenu(NavBarMenu menu);

    /**
     * 菜单项被点击
     */
    boolean onMenuItemSelected(NavBarMenuItem item);
}
