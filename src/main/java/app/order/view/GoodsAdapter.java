/*
 * Backs a goods list with one row per Goods, and keeps how many of each item the order holds in
 * goodsCounts, keyed by goods_id, alongside a running totalPrice. Rows are bound through
 * GoodsViewHolder, whose plus and minus buttons share a single GoodsCountClickListener. That
 * listener edits the counts and the total, then refreshes the list. applyGoodsCounts seeds counts
 * and total from an existing order. buildOrderJson turns every listed item with a positive count
 * into OrderGoods JSON, and total changes are reported through an optional OnTotalChangeListener.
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
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.ViewIds;
import app.util.ImageLoaderUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Goods;
import com.jalladex.custom.net.entity.OrderGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsAdapter
		extends
			BaseAdapter {
	private List<Goods> goods;

	// 商品ID到该商品在订单中数量的映射
	HashMap<String,Integer> goodsCounts;
	private LayoutInflater inflater;
	/**
	 * Package-private so GoodsCountClickListener can use it to show its toast.
	 */
	Context context;

	/**
	 * Running order total, changed only by applyGoodsCounts and GoodsCountClickListener; setGoods
	 * resets neither it nor goodsCounts.
	 */
	float totalPrice = 0f;

	public GoodsAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		goods = new ArrayList<Goods>();
		goodsCounts = new HashMap<String,Integer>();
	}

	/**
	 * 订单内商品价格发生变化时的回调接口
	 */
	public interface OnTotalChangeListener {
		void onTotalChanged(float total);
	}

	/**
	 * May be null; every caller checks before notifying.
	 */
	OnTotalChangeListener listener;

	public void setTotalChangeListener(OnTotalChangeListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return goods.size();
	}

	public Object getItem(int pos) {
		return goods.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * A recycled convertView already carries its holder as a tag, so the view lookups and theming
	 * in the holder constructor run only once per inflated row.
	 */
	public View getView(int pos, View conv, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if (conv == null) {
			conv = inflater.inflate(
					ResourceIds.LayoutIds.list_item_goods, parent, false);
			holder = new GoodsViewHolder(conv);
			conv.setTag(holder);
		} else {
			holder = (GoodsViewHolder) conv.getTag();
		}
		Goods item = goods.get(pos);
		holder.bind(item);
		return conv;
	}

	/**
	 * Only swaps the list reference and does not notify the list itself.
	 */
	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	/**
	 * 通过订单中添加商品的数量和列表中商品信息，生成
	 * JSON字符串格式的订单<br>
	 * 订单必须满足{@link OrderGoods}所描述的结构
	 * 
	 * @return JSON字符串格式的订单
	 */
	public String buildOrderJson() {
		// Items with no count entry or a zero count are skipped, e.g. counts {A:2, B:0} produce a
		// one-element list holding A with num 2.
		List<OrderGoods> list = new ArrayList<OrderGoods>();
		for (Goods g : goods) {
			Integer count = goodsCounts.get(g.goods_id);
			if (count != null && count > 0) {
				// Writes the count into the listed Goods object itself before wrapping it, so the
				// list items keep this num afterwards.
				g.num = count;
				list.add(new OrderGoods(g));
			}
		}
		return JsonUtil.toJson(list);
	}

	/**
	 * Adds to the current totalPrice rather than replacing it, so calling it twice counts the same
	 * goods twice; e.g. price "12.5" with num 2 adds 25.0. A non-numeric goods_price makes
	 * Float.valueOf throw NumberFormatException.
	 */
	public void applyGoodsCounts(List<Goods> orderGoods) {
		for (Goods g : orderGoods) {
			if (g.num > 0) {
				goodsCounts.put(g.goods_id, g.num);
				totalPrice += Float.valueOf(g.goods_price) * g.num;
			}
		}
		// The listener fires once after the loop, even when no item had a positive num.
		if (listener != null) {
			listener.onTotalChanged(totalPrice);
		}
	}

	/**
	 * 商品加、减按钮共用的点击监听
	 */
	private View.OnClickListener clickListener = new GoodsCountClickListener(this);

	/**
	 * Used in a BaseAdapter, so RecyclerView.ViewHolder here only supplies the itemView field.
	 */
	private class GoodsViewHolder extends RecyclerView.ViewHolder {
		ImageView posterImage;

		// 商品名称
		TextView nameText;
		// 商品描述
		TextView contentText;
		// 商品加、减按钮
		ImageView minusButton;
		ImageView plusButton;
		// 该商品在订单中的数量
		TextView countText;
		// 商品价格、单位
		TextView priceText;
		TextView unitText;
		// 分割线
		View dividerView;

		public GoodsViewHolder(View v) {
			super(v);
			posterImage = (ImageView) v
					.findViewById(ViewIds.list_item_goods_img);
			nameText = (TextView) v
					.findViewById(ViewIds.list_item_goods_name);
			contentText = (TextView) v
					.findViewById(ViewIds.list_item_goods_content);
			minusButton = (ImageView) v
					.findViewById(ViewIds.list_item_goods_minus);
			plusButton = (ImageView) v
					.findViewById(ViewIds.list_item_goods_plus);
			countText = (TextView) v
					.findViewById(ViewIds.list_item_goods_count);
			priceText = (TextView) v
					.findViewById(ViewIds.list_item_goods_price);
			unitText = (TextView) v
					.findViewById(ViewIds.list_item_goods_unit);
			dividerView = v
					.findViewById(ViewIds.list_item_goods_divider);
			applyTheme();
		}

		/**
		 * Styles the row from the current ThemeColors theme; price and unit share palette entry
		 * 11, and the setBackgroundDrawable on countText runs after applyInputBackground, so the
		 * drawable it sets is the one that stays.
		 */
		private void applyTheme() {
			itemView.setBackgroundColor(ThemeColors
					.getColor(1));
			nameText.setTextColor(ThemeColors.getDefaultTextColor());
			contentText.setTextColor(ThemeColors.getDefaultTextColor());
			countText.setTextColor(ThemeColors.getDefaultTextColor());
			priceText.setTextColor(ThemeColors
					.getColor(11));
			unitText.setTextColor(ThemeColors
					.getColor(11));
			ThemeColors.applyInputBackground(countText);
			ThemeColors.setMainDividerBackground(dividerView);
			countText.setBackgroundDrawable(ThemeColors.getTheme().createInputBackground());
			minusButton.setBackgroundDrawable(ThemeColors.getTheme()
					.getMinusIcon());
			plusButton.setBackgroundDrawable(ThemeColors.getTheme()
					.getPlusIcon());
		}

		/**
		 * Listeners and tags are reset on every bind because a recycled row may now show a
		 * different item; an item with no count entry shows "0".
		 */
		public void bind(Goods item) {
			nameText.setText(item.goods_name);
			priceText.setText(StringUtils.formatPrice(item.goods_price));
			ImageLoaderUtil.display(item.img_url, posterImage,
					DrawableIds.home_poster_image);
			plusButton.setOnClickListener(clickListener);
			minusButton.setOnClickListener(clickListener);
			plusButton.setTag(item);
			minusButton.setTag(item);
			// 显示该商品在订单中的数量
			Integer count = goodsCounts.get(item.goods_id);
			countText.setText(count == null ? "0" : String.valueOf(count));
		}
	}
}
