/*
 * Lists promotions, each row showing a poster image, title, description, divider and an expired
 * marker. getView inflates a row once, stores a PromotionViewHolder in its tag and calls
 * bindPromotion on every use. The holder applies theme colors at creation and keeps the bound
 * PromotionData in a public field, so code holding a row can read which promotion it shows.
 */
package app.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.ImageLoaderUtil;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.PromotionData;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter{
	/**
	 * Public along with its promotion field, so the item currently bound to a row can be read from
	 * the row's tag.
	 */
	public class PromotionViewHolder extends RecyclerView.ViewHolder{
		private View divider;
		private ImageView expireImage;
		private ImageView posterImage;
		private TextView titleText;
		private TextView descText;
		
		public PromotionData promotion;

		public PromotionViewHolder(View view) {
			super(view);
			bindViews();
			applyColors();
		}
		
		private void bindViews(){
			divider = itemView.findViewById(ResourceIds.ViewIds.promotion_list_divider);
			posterImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.promotion_list_image);
			titleText = (TextView) itemView.findViewById(ResourceIds.ViewIds.promotion_list_title);
			descText = (TextView) itemView.findViewById(ResourceIds.ViewIds.promotion_list_desc);
			expireImage =(ImageView) itemView.findViewById(ResourceIds.ViewIds.promotion_list_item_expire_image);
		}
		
		private void applyColors(){
			ThemeColors.applyPressableBackground(itemView);
			
			titleText.setTextColor(ThemeColors.getDefaultTextColor());
			descText.setTextColor(ThemeColors.getColor(14));
			
			ThemeColors.setMainDividerBackground(divider);
		}
		
		private void bindPromotion(PromotionData promotion){
			
			ImageLoaderUtil.display(promotion.promotion_img_url, posterImage, ResourceIds.DrawableIds.home_poster_image);
			Logs.debug("",promotion.promotion_img_url);
			this.promotion = promotion;
			ImageLoaderUtil.display(promotion.promotion_img_url, posterImage,ResourceIds.DrawableIds.home_poster_image);
			// An empty name falls back to a fixed placeholder title.
			if(StringUtils.isEmpty(promotion.promotion_name)){
				titleText.setText("活动名称");
			}else{
				titleText.setText(promotion.promotion_name);
			}
			descText.setText(promotion.promotion_desc);	
			// Only status "1" hides the expired image; any other value shows it, and a null status
			// throws here. Both branches run because rows are recycled.
			if(promotion.promotion_status.equals("1")){
				expireImage.setVisibility(View.GONE);
			}else{
				expireImage.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	private LayoutInflater inflater;
	private List<PromotionData> promotions;
	
	private Context context;
	
	
	public PromotionAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		promotions = new ArrayList<PromotionData>();
	}
	
	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
		// Delegates to getPromotion, which returns the same item already typed.
		return getPromotion(position);
	}
	
	public PromotionData getPromotion(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the item ID.
		return position;
	}
	
	/**
	 * Stores the caller's list by reference with no change notification.
	 */
	public void setPromotions(List<PromotionData> promotions){
		this.promotions = promotions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionViewHolder holder;
		// A null convertView means a new row is inflated and its holder saved in the tag;
		// otherwise the saved holder is reused.
		if (convertView == null) {
			View view = inflater.inflate(ResourceIds.LayoutIds.list_item_promotion, null, false);
			holder = new PromotionViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (PromotionViewHolder) convertView.getTag();
		}
		holder.bindPromotion(promotions.get(position));
		// itemView is the same view that holds the holder in its tag, so reuse finds it again.
		return holder.itemView;
	}
	
}
