/*
 * Supplies cover-flow item views, one per PlayInfo in a replaceable list. Each view is inflated
 * fresh, themed, and filled with the entry's poster, name and description, plus a promotion badge.
 * The first view built is measured and its size is cached in the two size fields, so every later
 * item gets those same layout params. setPlayInfos swaps the list that the count and getItem read
 * from.
 */
package app.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.ViewIds;
import app.util.ImageLoaderUtil;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.ui.widget.fancycoverflow.CoverFlowAdapter;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class StageAdapter extends CoverFlowAdapter {
	private LayoutInflater inflater;

	private Context context;

	private List<PlayInfo> playInfos = new ArrayList<PlayInfo>();
	/**
	 * Zero until the first item is measured in getCoverFlowItem; after that, both values are
	 * reused for every item.
	 */
	private int itemWidth = 0, itemHeight = 0;

	public StageAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getCoverFlowItem(int pos, View conv, ViewGroup parent) {
		// A new view is inflated on every call; the recycled view conv is never reused.
		View view = inflater.inflate(
				ResourceIds.LayoutIds.layout_main_stage,
				null, false);
		view.setBackgroundColor(ThemeColors
				.getColor(2));
		// Views
		ImageView imageView = (ImageView) view
				.findViewById(ViewIds.main_stage_image);
		ImageView promoTypeImage = (ImageView) view
				.findViewById(ViewIds.main_stage_promo_type_image);
		TextView nameText = (TextView) view
				.findViewById(ViewIds.main_stage_name);
		TextView descText = (TextView) view
				.findViewById(ViewIds.main_stage_desc);

		// applyTheme
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		nameText.setTextColor(ThemeColors
				.getColor(16));
		descText.setTextColor(ThemeColors
				.getColor(14));

		// Measuring with unspecified specs (0, 0) yields the layout's wrap-content size, and this
		// happens only once. The root must be a LinearLayout or the cast throws.
		if (itemHeight == 0 || itemWidth == 0) {
			LinearLayout ll = (LinearLayout) view;
			ll.measure(0, 0);
			itemHeight = ll.getMeasuredHeight();
			itemWidth = ll.getMeasuredWidth();
		}
		view.setLayoutParams(new FancyCoverFlow.LayoutParams(
				itemWidth, itemHeight));

		PlayInfo playInfo = playInfos.get(pos);
		ImageLoaderUtil.display(playInfo.movie_img_url,
				imageView, DrawableIds.home_poster_image);

		// The badge shows only when promotion_type is exactly "1". Null, empty or any other value
		// hides it with GONE, which also frees its space.
		if (StringUtils.isNotEmpty(playInfo.promotion_type)
				&& playInfo.promotion_type.equals("1")) {
			promoTypeImage.setVisibility(View.VISIBLE);
		} else {
			promoTypeImage.setVisibility(View.GONE);
		}
		nameText.setText(playInfo.movie_name);
		descText.setText(playInfo.movie_desc);
		return view;
	}

	// ---------------------------------------------------------------------------
	// ------------------- 处理{@link CoverFlowAdapter}功能  ---------------------
	@Override
	public int getCount() {
		return playInfos.size();
	}

	@Override
	public Object getItem(int pos) {
		return playInfos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Stores the given reference without copying it, and the cached item size stays as it was.
	 */
	public void setPlayInfos(List<PlayInfo> playInfos) {
		this.playInfos = playInfos;
	}

}
