/*
 * Keeps an ordered list of nav bar items and splits the visible ones into overflow items and
 * action-bar items. Each item created here gets the current observer. Setting a new observer
 * pushes it onto every existing item, so change notifications reach whoever rebuilds the bar.
 */
package com.jalladex.custom.ui.widget.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavBarMenu {
    private List<NavBarMenuItem> items = new ArrayList<NavBarMenuItem>();
    
    private MenuItemObserver observer = null;
    
    public void setObserver(MenuItemObserver observer) {
		this.observer = observer;
		for(int i = 0; i < items.size(); i ++){
			items.get(i).observer = observer;
		}
	}

	public NavBarMenuItem addItem(int itemId, int iconRes, int title, boolean visible){
        return addItemWithOrder(itemId, iconRes, title, visible, 0);
    }
    
    public NavBarMenuItem addItemWithOrder(int itemId, int iconRes, int title, boolean visible, int order){
        // The seventh argument is 1 when iconRes is 0 and 0 otherwise. The item keeps whatever
        // observer is set at this moment.
        NavBarMenuItem item = new NavBarMenuItem(itemId, iconRes, title, order, visible, true, iconRes == 0 ? 1 : 0, observer);
        items.add(item);
        return item;
    }
    
    public List<NavBarMenuItem> getItems(){
        // Returns the backing list itself, so changes made by callers change the menu.
        return items;
    }
    
    public NavBarMenuItem findItem(int id){
        for(NavBarMenuItem item: items){
            // With duplicate ids the first match wins. When nothing matches, null is returned.
            if(item.getItemId() == id) return item;
        }
        return null;
    }
    
    public List<NavBarMenuItem> getVisibleItems(){
        List<NavBarMenuItem> results = new ArrayList<NavBarMenuItem>();
        int total = items.size();
        for(int i = 0; i < total; i ++){
        	NavBarMenuItem item = items.get(i);
            // Visible items outside the action bar form the overflow list. getActionItems takes
            // the visible items inside it.
            if(item.isVisible() && !item.isInActionBar()) results.add(item);
        }
        return results;
    }
    
    public List<NavBarMenuItem> getActionItems(){
        List<NavBarMenuItem> results = new ArrayList<NavBarMenuItem>();
        int total = items.size();
        for(int i = 0; i < total; i ++){
        	NavBarMenuItem item = items.get(i);
            if(item.isVisible() && item.isInActionBar()) results.add(item);
        }
        return results;
    }
    
    public int size(){
        return items.size();
    }
}
