/*
 * Plain holder for one navigation bar item: ids, icon and title resource, visibility, placement
 * and display mode, all fixed at construction except the text title. setText is the only mutator,
 * and it notifies the observer so the owner can rebuild the menu.
 */
package com.jalladex.custom.ui.widget.navigation;

/**
 * 导航条菜单项
 */
public class NavBarMenuItem {
    private int itemId;
    private int iconRes;
    private int titleResId;
    private String title;
    private boolean visible;
    private boolean inActionBar;
    // 显示模式：2 图文，0 仅图标，1 仅文字
    private int displayMode;

    MenuItemObserver observer;

    public NavBarMenuItem(int itemId, int iconRes, int titleResId, int order, boolean visible,
            boolean inActionBar, int displayMode, MenuItemObserver observer) {
        this.itemId = itemId;
        this.iconRes = iconRes;
        this.titleResId = titleResId;
        this.visible = visible;
        this.inActionBar = inActionBar;
        this.displayMode = displayMode;
        this.observer = observer;
    }

    public int getItemId() {
        return itemId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Null until setText is called; the popups read it only when titleResId is 0.
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置文字标题, 通知导航条重建菜单
     */
    public void setText(String text) {
        title = text;
        if (observer != null) observer.onChanged();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInActionBar() {
        return inActionBar;
    }

    /**
     * Every item reports enabled.
     */
    public boolean isEnabled() {
        return true;
    }

    public int getDisplayMode() {
        return displayMode;
    }
}
