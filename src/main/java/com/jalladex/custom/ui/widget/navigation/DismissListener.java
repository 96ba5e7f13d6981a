/*
 * Callback that receives the NavBarLayout whose overflow menu has closed.
 */
package com.jalladex.custom.ui.widget.navigation;

/**
 * 溢出菜单关闭时的回调
 */
public interface DismissListener {
    void onDismiss(NavBarLayout layout);
}
