/*
 * Backs a list of color settings: the constructor first adds one item per file name under the
 * assets "colors" folder, then appends the custom color items passed in. getView inflates a row
 * per position and fills it from the item at that index. Items whose type is 1 become theme-switch
 * rows, and every other item becomes an editable color row. Positions double as item ids.
 */
package com.jalladex.custom.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.ViewIds;
import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ColorListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ColorItem> items;

	/**
	 * 颜色适配器
	 * @param context 上下文
	 * @param colors 颜色数组
	 */
	public ColorListAdapter(Context context, ColorItem[] colors) {
		 this.context = context;
	        inflater = LayoutInflater.from(context);

	        items = new ArrayList<ColorItem>();
	        // If listing the assets fails, the error is only printed, and the list holds just the
	        // custom colors passed in.
	        try {
				//assets/colors 下的配色主题，排在列表前面
	            String[] typeList = this.context.getAssets().list("colors");
	            for (String type : typeList) {
					items.add(new ColorItem(type));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	        //色值自定义选项设置，列表中可选色块
	        for (ColorItem color : colors) {
	            items.add(color);
	        }
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 颜色设置列表
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no reused view
        // carries the hidden preview or old text from another item.
        View view = inflater.inflate(LayoutIds.list_item_setting_color, parent, false);

        //背景色
        ThemeColors.applyPressableBackground(view);
        //分割线背景
        ThemeColors.setMainDividerBackground(view.findViewById(ViewIds.setting_color_divider));
        //描述属性
        TextView desc = (TextView) view.findViewById(ViewIds.setting_color_desc);
        desc.setTextColor(ThemeColors.getColor(16));
        
        ColorItem item = items.get(position);
        if (item.getType() == 1) {
        	//配色主题项
        	view.findViewById(ViewIds.setting_color_preview).setVisibility(View.GONE);//色值预览
        	view.findViewById(ViewIds.setting_color_value).setVisibility(View.GONE);//色值
        	// For an asset named "dark.properties" the label reads 切换配色主题为:dark.
        	desc.setText("切换配色主题为:"+(item.getName()).replace(".properties", ""));
        } else {
        	//色值自定义选项卡  item中显示色值信息
        	//属性
        	desc.setText(item.getTitle());
        	//16进制色值
        	TextView value = (TextView) view.findViewById(ViewIds.setting_color_value);
        	value.setTextColor(ThemeColors.getColor(16));//配色为属性色
        	value.setText(ColorPickerLinearLayout.toHexString(item.getColor()).toUpperCase());
        	//色值预览
        	 view.findViewById(ViewIds.setting_color_preview).setBackgroundColor(item.getColor());
        }
        return view;
    }

    /**
     * Returns the same element as getItem, but typed, so callers need no cast.
     */
    public ColorItem getColorItem(int position) {
        return items.get(position);
    }

}
