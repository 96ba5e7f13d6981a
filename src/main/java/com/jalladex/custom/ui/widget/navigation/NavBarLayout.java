/*
 * A custom navigation bar view that inflates one fixed layout holding a home icon, a title area
 * with an optional subtitle and dropdown arrow, and a row of action items. A NavBarMenuListener
 * supplies a NavBarMenu, and populateActions builds one square item view for each visible item
 * placed in the bar, then appends a synthesized "more" item when any item lives outside the bar.
 * The "more" item anchors an overflow popup that showOverflowMenu fills with the menu. Item views
 * carry their NavBarMenuItem as tags, so the shared click, long-click and refresh code can recover
 * the item. The overflow popup reports closing and selection back through the
 * MenuPresenter.Callback methods.
 */
package com.jalladex.custom.ui.widget.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.res.ResourceIds.ColorIds;
import app.res.ResourceIds.DimenIds;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.ViewIds;

public class NavBarLayout extends FrameLayout implements MenuPresenter.Callback{
	private static final String TAG = NavBarLayout.class.getSimpleName();
	
	/**
	 * Root of the inflated layout; every child lookup goes through it, so the constructor sets it
	 * before any setter can run.
	 */
	View navBarView;
	
	private int themeColor;
	
	/**
	 * Last color given to setTitleColor; enabled action item texts also take it when they are
	 * built, and refreshIcons applies it to every item text.
	 */
	private int titleColor;

	NavBarMenuListener menuListener;
	
	/**
	 * Stays null until a listener supplies a menu; onLayout treats a listener without a menu as a
	 * menu still to be created.
	 */
	private NavBarMenu menu;
	
	private MenuItemObserver menuObserver = new ActionMenuObserver(this);

	/**
	 * Pixel size of the navbar_size dimension; each action item view is added as a square of this
	 * width and height.
	 */
	private int itemSize;
	
	private OnLongClickListener longClickListener = new ItemLongClickListener(this);
	
	private OnClickListener clickListener = new ItemClickListener(this);
	
	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
	}

	/**
	 * A null listener drops the menu and its views; a non-null one builds a fresh menu at once,
	 * and the old item views are removed before populateActions so items are not added twice.
	 */
	public void setNavBarMenuListener(NavBarMenuListener l) {
		menuListener = l;
		if(l == null){
			menu = null;
			((LinearLayout)navBarView.findViewById(ViewIds.layout_nav_bar_action)).removeAllViews();
		}else{
			menu = l.createMenu();
			menu.setObserver(menuObserver);
			((LinearLayout)navBarView.findViewById(ViewIds.layout_nav_bar_action)).removeAllViews();
			populateActions();
		}
	}
	
	public NavBarMenuItem getMenuItem(int id){
		if(menu != null){
			return menu.findItem(id);
		}
		return null;
	}
	
	/**
	 * Clears, in order, the action menu, the title menu (hiding the arrow and removing the title
	 * click), the title, the subtitle (hidden), and the home icon with its listener.
	 */
	public void reset(){
		setNavBarMenuListener(null);
		setTitleMenu(null, 0, null);
		setTitle(0);
		setSubTitle(0);
		setHomeIconWithListener(0, null);
	}
	
	public NavBarLayout(Context context) {
		this(context, null);
	}
	
	public NavBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

        // Inflated with a null parent and then added as this frame's only child.
        navBarView = LayoutInflater.from(context).inflate(LayoutIds.layout_nav_bar, null);
        addView(navBarView);
        itemSize = getResources().getDimensionPixelSize(DimenIds.navbar_size);
	}
	
	public void setNavBarBackgroundResource(int resid){
		navBarView.setBackgroundResource(resid);
	}
	
	public void setNavBarBackgroundColor(int color){
		navBarView.setBackgroundDrawable(new ColorDrawable(color));
	}

    /**
     * Gives the home, title and action containers the same height; each LayoutParams object is set
     * back on its view so the new height takes effect.
     */
    public void setHeight(int height){
        ViewGroup.LayoutParams l = navBarView.findViewById(ViewIds.layout_nav_bar_home).getLayoutParams();
        l.height = height;
        navBarView.findViewById(ViewIds.layout_nav_bar_home).setLayoutParams(l);
        l= navBarView.findViewById(ViewIds.layout_nav_bar_title_area).getLayoutParams();
        l.height = height;
        navBarView.findViewById(ViewIds.layout_nav_bar_title_area).setLayoutParams(l);
        l= navBarView.findViewById(ViewIds.layout_nav_bar_action).getLayoutParams();
        l.height = height;
        navBarView.findViewById(ViewIds.layout_nav_bar_action).setLayoutParams(l);
    }
	
	public void showHomeButton(){
		navBarView.findViewById(ViewIds.layout_nav_bar_home).setVisibility(View.VISIBLE);
	}
	
	public void hideHomeButton(){
		// INVISIBLE rather than GONE, so the home area keeps its space and the title does not
		// shift.
		navBarView.findViewById(ViewIds.layout_nav_bar_home).setVisibility(View.INVISIBLE);
	}
	
	public void setHomeAsUp(final Activity activity){
		setHomeIconWithListener(DrawableIds.icon_navbar_back, new HomeUpListener(this,activity));
	}
    
	public void setHomeBackListener(OnClickListener listener){
	    setHomeIconWithListener(DrawableIds.icon_navbar_back, listener);
	}
	
	/**
	 * A zero id hides the button and leaves the old image and tag in place; a nonzero id is also
	 * stored as the tag so refreshIcons can reapply it.
	 */
	public void setHomeIcon(int levelDrawable){
		
		if(levelDrawable != 0){
			showHomeButton();
		}else{
			hideHomeButton();
		}
		
//		0表示不需要显示图标
		if(levelDrawable != 0){
			
		    ((ImageView)navBarView.findViewById(ViewIds.nav_bar_icon)).setTag(levelDrawable);
		    ((ImageView)navBarView.findViewById(ViewIds.nav_bar_icon)).setImageResource(levelDrawable);
		}
	}

	/**
	 * Unlike setHomeIcon, this always replaces the click listener, even when resId is 0, so
	 * passing null removes it.
	 */
	public void setHomeIconWithListener(int resId, OnClickListener listener){
	    
	    
	 // 0表示不需要显示图标
        if(resId != 0){
            showHomeButton();
        }else{
            hideHomeButton();
        }
        
        if(resId != 0){
            ((ImageView)navBarView.findViewById(ViewIds.nav_bar_icon)).setTag(resId);
            ((ImageView)navBarView.findViewById(ViewIds.nav_bar_icon)).setImageResource(resId);
        }
	    
		((ImageView)navBarView.findViewById(ViewIds.nav_bar_icon)).setOnClickListener(listener);
	}
	
	/**
     * Reapplies the home icon, the action item icons and texts, and the title arrow.
     * Action item texts take the title color.
     */
	public void refreshIcons(){
	    ImageView view = (ImageView) navBarView.findViewById(ViewIds.nav_bar_icon);
	    if(view != null){
	        Integer tag = (Integer) view.getTag();
	        // A null or zero tag means no home icon resource was ever set, so nothing is
	        // reapplied.
	        if(tag != null && tag != 0){
	            view.setImageResource(tag);
	        }
	    }
	    LinearLayout layout = (LinearLayout) this.navBarView.findViewById(ViewIds.layout_nav_bar_action);
        int size = layout.getChildCount();
	    
	    for(int i = 0; i < size; i ++){
	        View child = layout.getChildAt(i);
	        if(child != null){
	            ImageView icon = (ImageView) child.findViewById(ViewIds.nav_bar_action_visiable_item);
	            TextView title = (TextView) child.findViewById(ViewIds.nav_bar_action_visiable_item_text);
	            // In this class every child of the action row is built by addItemView, which tags
	            // the icon with its item.
	            NavBarMenuItem item = (NavBarMenuItem) icon.getTag();
	            
	            // Display mode 1 is text only, so the icon stays hidden even when an icon resource
	            // exists.
	            if(item.getIconRes() != 0 && item.getDisplayMode() != 1){
	                icon.setImageResource(item.getIconRes());
	                icon.setVisibility(View.VISIBLE);
	            }else{
	                icon.setVisibility(View.GONE);
	            }
	            
	            // A title resource id wins over a plain title; when neither is set, the text is
	            // left unchanged.
	            if(item.getTitleResId() != 0){
	                title.setText(getContext().getResources().getString(item.getTitleResId()));
	            }else if(item.getTitle() != null){
	                title.setText(item.getTitle());
	            }
	            title.setTextColor(titleColor);
	        }
	    }
	    
	    ImageView arrow = (ImageView) this.navBarView.findViewById(ViewIds.nav_bar_title_arrow);
	    // The arrow is only visible while a title menu with a listener is active, so only then is
	    // its image reloaded.
	    if(arrow.getVisibility() == View.VISIBLE){
	        arrow.setImageResource(DrawableIds.icon_nav_bar_arrow);
	    }
	}
	
	public void setTitle(int resId){
		if(resId != 0){
			((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setText(resId);
		}else{
			((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setText((CharSequence)null);
		}
	}
	
	/**
	 * Null or empty text clears the title.
	 */
	public void setTitle(CharSequence title){
		if(!TextUtils.isEmpty(title)){
			((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setText(title);
		}else{
			((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setText((CharSequence)null);
		}
	}

	public void setTitleListener(OnClickListener listener){
        ((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setOnClickListener(listener);
    }
	
	/**
	 * A String argument resolves to this overload rather than the CharSequence one, so an empty
	 * string is set as is instead of being turned into null.
	 */
	public void setTitle(String title){
		((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setText(title);
	}
	
	public void setTitleColor(int color){
	    ((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setTextColor(color);
	    titleColor = color;
	}
	
	/**
	 * The size is taken in pixels, not scaled units.
	 */
	public void setTitleSize(float size){
	    ((TextView)navBarView.findViewById(ViewIds.nav_bar_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	public void setTitleGravity(int gravity){
	    ((LinearLayout)navBarView.findViewById(ViewIds.layout_nav_bar_title_area)).setGravity(gravity);
	}
	
	public void setTitleTop(int topMargin){
	    TextView title = (TextView)navBarView.findViewById(ViewIds.nav_bar_title);
	    // The cast requires the title to sit inside a RelativeLayout.
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
	    params.topMargin = topMargin;
	    title.setLayoutParams(params);
	}
	
	/**
	 * A zero id hides the subtitle; any other id shows it with that text.
	 */
	public void setSubTitle(int resId){
		TextView subtitle = (TextView)navBarView.findViewById(ViewIds.nav_bar_subtitle);
		if(resId == 0){
			subtitle.setVisibility(View.GONE);
		}else{
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(resId);
		}
	}
	
	public void setSubTitle(String subTitle){
		TextView subtitle = (TextView)navBarView.findViewById(ViewIds.nav_bar_subtitle);
		if(TextUtils.isEmpty(subTitle)){
			subtitle.setVisibility(View.GONE);
		}else{
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(subTitle);
		}
	}
	
	public void setSubTitleColor(int color){
	    ((TextView)navBarView.findViewById(ViewIds.nav_bar_subtitle)).setTextColor(color);
	}
	
	/**
	 * Replaced with a new popup each time setTitleMenu gets a listener; it is not cleared when the
	 * title menu is removed.
	 */
	TitlePopup titlePopup;
	
	/**
	 * 显示导航条标题区域选项菜单
	 * */
	public void setTitleMenu(NavBarMenu navMenu, int index, ItemSelectListener l){
	    View title = navBarView.findViewById(ViewIds.nav_bar_title_area);
	    ImageView arrow = (ImageView) navBarView.findViewById(ViewIds.nav_bar_title_arrow);
	    
		if(navMenu == null){
		    arrow.setVisibility(View.GONE);
		    title.setOnClickListener(null);
		}else{
		    List<NavBarMenuItem> items = navMenu.getItems();
		    if(items.size() > 0){
		        // With a non-empty menu, index must point at an item: with 3 items, index 3 or -1
		        // throws. An empty menu skips this check and leaves the title unchanged.
		        if(index >= items.size()|| index < 0) throw new IndexOutOfBoundsException();
		        // Without a listener the arrow is hidden, but the title is still taken from the
		        // chosen item and the click listener is still installed.
		        if(l == null){
		            arrow.setVisibility(View.GONE);
		        }else{
		            arrow.setVisibility(View.VISIBLE);
		            titlePopup = new TitlePopup(this, title, -1, l, items, index);
		            
		            if(arrow.getVisibility() == View.VISIBLE){
		                arrow.setImageResource(DrawableIds.icon_nav_bar_arrow);
		            }
		        }
		        // The item at index supplies the title, by resource id when it has one and by
		        // plain title otherwise.
		        if(items.get(index).getTitleResId() == 0){
		            setTitle(items.get(index).getTitle());
		        }else{
		            setTitle(items.get(index).getTitleResId());
		        }
    		    title.setOnClickListener(new TitleClickListener(this));
		    }else{
		        arrow.setVisibility(View.GONE);
		    }
		}
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Builds the menu during layout whenever a listener is held without a menu, repeating on
        // each layout pass until one is held.
        if(menuListener != null && menu == null){
            menu = menuListener.createMenu();
            menu.setObserver(menuObserver);
            ((LinearLayout)navBarView.findViewById(ViewIds.layout_nav_bar_action)).removeAllViews();
            populateActions();
        }
    }

	@SuppressWarnings("deprecation")
    private void addItemView(NavBarMenuItem item, int themeColor){
		// Items outside the action bar get no view here; they are reached only through the
		// overflow popup.
		if(item.isInActionBar()){
            View itemView = LayoutInflater.from(getContext()).inflate(LayoutIds.layout_nav_bar_active_item, null);
		    ImageView iconView = (ImageView) itemView.findViewById(ViewIds.nav_bar_action_visiable_item);
		    TextView itemTextView = (TextView) itemView.findViewById(ViewIds.nav_bar_action_visiable_item_text);
		    
		    // Disabled items lose the click listener but still get the long-click listener set
		    // below.
		    if(item.isEnabled()){
		        itemView.setEnabled(true);
		        itemView.setOnClickListener(clickListener);
		    }else{
		        itemView.setEnabled(false);
		        itemView.setOnClickListener(null);
		    }
		    // 显示模式：2 图文，0 仅图标，1 仅文字
		    if(item.getDisplayMode() == 2){
                iconView.setVisibility(View.VISIBLE);
                itemTextView.setVisibility(View.VISIBLE);
		    }else if(item.getDisplayMode() == 0){
                iconView.setVisibility(View.VISIBLE);
                itemTextView.setVisibility(View.GONE);
		    }else if(item.getDisplayMode() == 1){
                iconView.setVisibility(View.GONE);
                itemTextView.setVisibility(View.VISIBLE);
		    }
		    
		    // Runs after the mode switch, so a zero icon resource hides the icon even in modes 0
		    // and 2.
		    if(item.getIconRes() != 0 && item.getDisplayMode() != 1){
		        iconView.setImageResource(item.getIconRes());
		        iconView.setVisibility(View.VISIBLE);
		    }else{
		        iconView.setImageDrawable(null);
		        iconView.setVisibility(View.GONE);
		    }
		    // Lets refreshIcons find the item from the icon view.
		    iconView.setTag(item);
		    // Text comes only from a resource id; a plain title without one is ignored here, and
		    // icon-only mode clears the text. Disabled items are drawn in grey_light.
		    if(item.getTitleResId() != 0 && item.getDisplayMode() != 0){
    		    if(item.isEnabled()){
                    itemTextView.setTextColor(titleColor);
    		    }else{
    		        itemTextView.setTextColor(iconView.getContext().getResources().getColor(ColorIds.grey_light));
    		    }
		        itemTextView.setText(getContext().getResources().getString(item.getTitleResId()));
		    }else{
	            itemTextView.setText((CharSequence)null);
	        }
		    // 赋予完整的item用于事件回调时判断
		    itemView.setTag(item);
			itemView.setOnLongClickListener(longClickListener);
			
			// The "more" item creates the popup only once, but re-anchors it on every rebuild so
			// it follows the current view.
			if(item.getItemId() == ViewIds.action_bar_more_id){
			    createOverflowPopup(itemView);
			    if(overflowPopup != null)
			        overflowPopup.setAnchorView(itemView);
			}
			
			((LinearLayout)navBarView.findViewById(ViewIds.layout_nav_bar_action)).addView(itemView, itemSize, itemSize);
		}
	}
	
	private DismissListener dismissListener;
	
	private OverflowPopup overflowPopup;
	
	public void setOnDismissListener(DismissListener l){
	    dismissListener = l;
	}
	
	public void hide(){
	    setVisibility(View.GONE);
	}
	
	public void show(){
	    setVisibility(View.VISIBLE);
	}

    final void populateActions(){
        // Checked against all items, visible or not, so a hidden item outside the bar still brings
        // in the "more" item.
        boolean hasOverflow = hasOverflowItems();
        for(NavBarMenuItem item: menu.getItems()){
            if(item.isInActionBar() && item.isVisible()) addItemView(item, themeColor);
        } 
        if(hasOverflow){
            // The synthesized "more" item uses the more-menu icon and shares the menu observer.
            addItemView(new NavBarMenuItem(ViewIds.action_bar_more_id, 
                    DrawableIds.icon_navbar_more_menu, 0, 0, true, true, 0, menuObserver), themeColor);
        }
    }
	
    private boolean hasOverflowItems(){
        for(NavBarMenuItem item: menu.getItems()){
            // Returns as soon as any item is found outside the bar.
            if(!item.isInActionBar()) return true;
        }
        return false;
    }

    @Override
    public void onMenuClosed(NavBarMenu navMenu, boolean allMenusAreClosing) {
        // Passes overflow closing on to the dismiss listener, if one is set.
        if(dismissListener != null) dismissListener.onDismiss(this);        
    }

    @Override
    public void onItemSelected(NavBarMenu navMenu, NavBarMenuItem item) {
        if(menuListener != null){
            // Passes the chosen item on to the menu listener; without a listener the selection is
            // dropped.
            menuListener.onMenuItemSelected(item);
        }
    }

    public void dismissOverflow(){
        // Requires the popup to exist, that is, a "more" item must have been built first.
        overflowPopup.dismiss();
    }
    
    public boolean isOverflowShowing(){
        return overflowPopup == null ? false : overflowPopup.isShowing();
    }

    public void createOverflowPopup(View view){
        // Built once, on the first "more" item; later rebuilds only move its anchor.
        if(overflowPopup == null){
            overflowPopup = new OverflowPopup(getContext(), view);
            overflowPopup.setCallback(this);
        }
    }
    
    public void showOverflowMenu(){
       // Shows only when the popup exists, a menu is held and at least one item is visible;
       // onPrepareMenu runs before show so the listener can adjust items first.
       if(overflowPopup != null && menu != null && menu.getVisibleItems().size() > 0){
            overflowPopup.setMenu(menu);
            overflowPopup.setOverlapAnchor(true);
            if(menuListener != null){
                menuListener.onPrepareMenu(menu);
            }
            overflowPopup.show();
        }
    }
}
