/*
 * A screen for editing the shared color theme: a list shows the theme's items, and a color picker
 * edits the one last tapped. Tapping an item of type 1 switches and saves a whole scheme,
 * broadcasts the change and closes the screen. Other items load their color into the picker, whose
 * callbacks write changes back into the list item. Changes reach preferences only through the nav
 * bar save entry, and leaving by back press reloads the theme from storage.
 */
package com.jalladex.custom.color;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.res.ResourceIds;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

public class SettingColorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ColorPickerLinearLayout.ColorChangedListener {

    private ListView listView;
    private ColorListAdapter adapter;
    private ColorPickerLinearLayout colorPicker;

    /**
     * Package-visible so NavBarListener can save it; it holds the ColorTheme reference kept by
     * AppContext.
     */
    ColorTheme theme;
    //标志颜色是否改变
    private boolean colorChanged = false;

    @Override
    protected int getLayoutId() {
    	
        return ResourceIds.LayoutIds.activity_setting_color;
    }

    @Override
    protected void initViews() {
       
        listView = (ListView) findViewById(ResourceIds.ViewIds.setting_color_listview);
        //取色板
        colorPicker = (ColorPickerLinearLayout) findViewById(ResourceIds.ViewIds.setting_theme_colordialog);
        colorPicker.setOnColorChangedListener(this); 
        //显示取色板16进制码
        colorPicker.setHexValueEnabled(true);
        //显示透明度
        colorPicker.setAlphaSliderEnabled(true);
    }

    @Override
    protected void initData() {

        theme = AppContext.getInstance().colorManager;

        // listView is set in initViews, which must have run before this, or setAdapter fails on
        // null.
        adapter = new ColorListAdapter(this, theme.getColorItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 当Item被点时：主题项切换配色主题；其他项把该项的颜色设置到取色板，取色板再通过色彩监听器更新颜色。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ColorItem item = adapter.getColorItem(position);
		// A type 1 item names a scheme file. saveTheme clears saved edits, stores the name and
		// loads that file before the broadcast goes out.
		if(item.getType() == 1){
			//主题色值
			theme.saveTheme(item.getName());
			sendLocalBroadcast("APP_COLOR_CHANGED",0, null);
			finish();
		}else{
			//配置色值
	            colorPicker.setColors(item.getColor(), item.getColor());
	            // The position given here is what onColorChanged reads back as its tag to find the
	            // item.
	            colorPicker.setTag(null, position);
		}
      
    }

    @Override
    protected void bindListeners() {
    	/**
    	 * 返回键
    	 */
        navBar.setHomeAsUp(this);
        /**
         * 标题
         */
        navBar.setTitle(ResourceIds.StringIds.setting_color_title);
        //返回监听
        navBar.setHomeBackListener(new HomeBackListener(this));
        //菜单监听
        navBar.setNavBarMenuListener(new NavBarListener(this));
    }

    /**
     * 这个会动态改变色值
     * @param tag 当前列表中的位置
     */
    @Override
    public void onColorChanged(int color,Object tag) {
    	 // A null tag means no item has been chosen yet. Otherwise the tag is cast to Integer, so
    	 // any other tag type throws ClassCastException.
    	 if(tag!=null){
    		 int position = (Integer)tag;
         	ColorItem item = adapter.getColorItem(position);
         	if(color!=item.getColor()){
         		colorChanged = true;
         	}
             item.setColor(color);
             // Refreshes the rows so the list shows the new color at once; nothing is persisted
             // here.
             adapter.notifyDataSetChanged();
         }
    }

    /**
     * 返回键回调
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        //重新加载
        theme.reload();
    }
}
