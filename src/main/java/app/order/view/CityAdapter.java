/*
 * Supplies a sectioned city list to the shared sectioned-list adapter. Section 0 holds only the
 * city given to the constructor. Each later section is one city list appended by addSections, in
 * the map's key order. A row shows the city name and hides its button, and hides its divider on
 * the last row of a section. A header shows the "current" label for section 0, and otherwise the
 * sortLetters of the section's first city.
 */
package app.order.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.ResourceIds;

import com.jalladex.common.viewsupport.SectionedListAdapter;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.ui.activity.SelectCityActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class CityAdapter extends SectionedListAdapter {

	/**
	 * Finds and themes the row's views once, when the row is inflated, so recycled rows keep their
	 * styling.
	 */
	private class CityViewHolder extends RecyclerView.ViewHolder{
		TextView nameText;
		View divider;
		TextView button;
		
		public CityViewHolder(View view){
			super(view);
			ThemeColors.applyPressableBackground(view);
			nameText = (TextView) view.findViewById(ResourceIds.ViewIds.list_item_select_city_text);
			nameText.setTextColor(ThemeColors.getDefaultTextColor());
			divider = view.findViewById(ResourceIds.ViewIds.list_item_select_city_divider);
			button = (TextView) view.findViewById(ResourceIds.ViewIds.list_item_select_city_btn);
			ThemeColors.applyMainButton(button);
			ThemeColors.setMainDividerBackground(divider);
		}
		
		/**
		 * For a section of 3 cities, rows 0 and 1 show the divider and row 2 hides it. When the
		 * entry is null, the name text is left as it was.
		 */
		public void bindCity(int groupPosition,int childPosition){
			City city = sections.get(groupPosition).get(childPosition);
			if(childPosition == sections.get(groupPosition).size()-1){
				divider.setVisibility(View.GONE);
			}else{
				divider.setVisibility(View.VISIBLE);
			}
			
			if(city != null){
				nameText.setText(sections.get(groupPosition).get(childPosition).name);
			}
			button.setVisibility(View.GONE);
		}
	}
	
	
	private SelectCityActivity activity;
	private LayoutInflater inflater;
	/**
	 * Keys run 0, 1, 2… with no gaps, because addSections uses size() as the next key;
	 * getSectionCount and the position lookups depend on that.
	 */
	private SparseArray<ArrayList<City>> sections;
	
	public CityAdapter(SelectCityActivity activity,City city){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initSections(city);
	}
	
	/**
	 * Section 0 always exists and holds exactly one entry, the given city.
	 */
	private void initSections(City city){
		sections = new SparseArray<ArrayList<City>>();
		ArrayList<City> cities = new ArrayList<City>();
		cities.add(city);
		sections.append(0, cities);
	}
	
	@Override
	public Object getItem(int groupPosition, int childPosition) {
		return sections.get(groupPosition).get(childPosition);
	}

	@Override
	public long getItemId(int groupPosition, int childPosition) {
		// The id is only the row's index within its section, so rows in different sections share
		// ids.
		return childPosition;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCountForSection(int groupPosition) {
		return sections.get(groupPosition).size();
	}

	@Override
	public View getItemView(int groupPosition, int childPosition, View convertView,
			ViewGroup parent) {
		View view = convertView;
		CityViewHolder holder;
		
		// A new row is inflated and its holder stored as the tag; a recycled row reuses the holder
		// from its tag.
		if (view == null) {
			view = inflater.inflate(ResourceIds.LayoutIds.list_item_select_city, parent, false);
			holder = new CityViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		holder.bindCity(groupPosition, childPosition);
		return view;
	}
	
	@Override
	public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {
		// Inflates a new header on every call; convertView is never reused here.
		View view = inflater.inflate(ResourceIds.LayoutIds.list_item_header,parent,false);
		view.setBackgroundColor(ThemeColors.getColor(2));
		TextView text = (TextView) view.findViewById(ResourceIds.ViewIds.list_item_header_text);
		text.setTextColor(ThemeColors.getColor(16));
		
		// For sections above 0 the label comes from get(0), so each appended list must hold at
		// least one city.
		if(groupPosition ==0){
			text.setText(ResourceIds.StringIds.select_city_current_tag);
		}else{
			String letter = sections.get(groupPosition).get(0).sortLetters;
			text.setText(letter);
		}
		return view;
	}
	
	/**
	 * Each call adds sections after the existing ones and replaces nothing. Starting with only
	 * section 0, a map {A, B} becomes sections 1 and 2; the keys themselves are not stored.
	 */
	public void addSections(SortedMap<String,ArrayList<City>> cities){
		Iterator<Map.Entry<String, ArrayList<City>>> it = cities.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, ArrayList<City>> entry = it.next();
    		sections.append(sections.size(), entry.getValue());
		}
	}
	
	
}
