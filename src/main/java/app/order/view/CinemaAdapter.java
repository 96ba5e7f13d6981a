/*
 * Lists cinemas for selection, one row per CinemaData with its name, address, an optional label, a
 * divider and a checkbox. A mode of 4, fixed at construction, turns rows into a choice display:
 * the arrow is hidden and the checkbox is ticked only for the cinema whose id equals selectedId;
 * in any other mode the label is shown instead when present. getView inflates a row once, keeps
 * its holder in the view's tag and rebinds it on reuse. The holder is an inner class, so it reads
 * the adapter's mode, cinemas and selectedId directly.
 */
package app.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.res.ResourceIds;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.CinemaData;

import java.util.ArrayList;
import java.util.List;

public class CinemaAdapter extends BaseAdapter {
	/**
	 * Used only as a field container kept in the row's tag; it extends the RecyclerView holder
	 * type but this adapter never hands it to a RecyclerView.
	 */
	private class CinemaViewHolder extends RecyclerView.ViewHolder{
		TextView nameText;
		TextView labelText;
		TextView addressText;
		View divider;
		CheckBox selector;
		
		public CinemaViewHolder(View view){
			super(view);
			
			selector = (CheckBox) view.findViewById(ResourceIds.ViewIds.list_item_select_cinema_selector);
			// Disabled so the user cannot toggle it; its checked state changes only through
			// bindCinema.
			selector.setEnabled(false);
			
			nameText = (TextView) view.findViewById(ResourceIds.ViewIds.list_item_select_cinema_name);
			labelText = (TextView) view.findViewById(ResourceIds.ViewIds.list_item_select_cinema_name_label);
			addressText = (TextView) view.findViewById(ResourceIds.ViewIds.list_item_select_cinema_address);
			divider = view.findViewById(ResourceIds.ViewIds.list_item_select_cinema_divider);
			
			// Mode is checked once per inflated row; since mode has no setter, recycled rows
			// always match it.
			if(mode == 4){
				selector.setVisibility(View.VISIBLE);
				view.findViewById(ResourceIds.ViewIds.list_item_select_cinema_arrow).setVisibility(View.GONE);
				
			}
			
			ThemeColors.applyPressableBackground(view);
			
			nameText.setTextColor(ThemeColors.getDefaultTextColor());
			addressText.setTextColor(ThemeColors.getColor(14));
			
			// Hidden by default, and in mode 4 it stays hidden because bindCinema never touches it
			// there.
			labelText.setVisibility(View.GONE);
			ThemeColors.applyMainButton(labelText);
			
			ThemeColors.setMainDividerBackground(divider);
			ThemeColors.applyCheckBoxStyle(selector);
		}
		
		public void bindCinema(int position, CinemaData cinema){
			nameText.setText(cinema.name);
			addressText.setText(cinema.address);
			// The last row gets no divider; with 3 cinemas only position 2 hides it. Both branches
			// set visibility because a recycled row may carry the previous state.
			if(position==cinemas.size()-1){
				divider.setVisibility(View.GONE);
			}else{
				divider.setVisibility(View.VISIBLE);
			}
			
			if(mode ==4){
				// A null selectedId leaves every box unchecked; cinema.id must be non-null in mode
				// 4 or this throws.
				if(cinema.id.equals(selectedId)){
					selector.setChecked(true);
				}else{
					selector.setChecked(false);
				}
			}else{
				if(StringUtils.isNotEmpty(cinema.label)){
					labelText.setText(cinema.label);
					labelText.setVisibility(View.VISIBLE);
				}else{
					labelText.setVisibility(View.GONE);
				}
			}	
		}
	}
	
	private LayoutInflater inflater;
	private List<CinemaData> cinemas;
	private String selectedId;
	private Context context;
	private int mode;
	
	public CinemaAdapter(Context context,int mode){
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
		cinemas = new ArrayList<CinemaData>();
	}
	
	@Override
	public int getCount() {
		return cinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return cinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CinemaViewHolder holder;
		// A null convertView means a fresh row; otherwise the holder stored in its tag is reused.
		if (view == null) {
			view = inflater.inflate(ResourceIds.LayoutIds.list_item_select_cinema, parent, false);
			holder = new CinemaViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CinemaViewHolder) convertView.getTag();
		}
		
		holder.bindCinema(position,cinemas.get(position));
		return view;
	}
	
	/**
	 * Keeps the caller's list by reference and does not notify observers.
	 */
	public void setCinemas(List<CinemaData> cinemas){
		this.cinemas = cinemas;
	}
	
	public void setSelectedId(String selectedId){
		this.selectedId = selectedId;
	}
	
	/**
	 * Empties the list in place, so a list passed to setCinemas is cleared for its caller too.
	 */
	public void clearCinemas(){
		cinemas.clear();
	}
}
