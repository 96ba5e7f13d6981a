package com.jalladex.custom.ui.widget.navigation;

/**
 * MenuPresenter 所管理的菜单视图
 */
public interface MenuView {
}
