/*
 * Callback that a NavBarMenuItem fires after its text changes.
 */
package com.jalladex.custom.ui.widget.navigation;

/**
 * 菜单项改变时的回调
 */
public interface MenuItemObserver {
    void onChanged();
}
