/*
 * Contract for reacting when a nav bar menu item is selected.
 */
package com.jalladex.custom.ui.widget.navigation;

public interface ItemSelectListener{
    
    public abstract boolean onItemSelect(NavBarMenuItem item);
}
