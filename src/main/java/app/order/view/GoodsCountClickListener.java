/*
 * Shared click handler for the plus and minus buttons of GoodsAdapter rows. It reads the Goods
 * from the button's tag and changes its count in goodsCounts by one. It moves the adapter's
 * totalPrice by one unit price, then reports the total and refreshes the list.
 */
package app.order.view;

import android.view.View;

import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.net.entity.Goods;

class GoodsCountClickListener
		implements
			android.view.View.OnClickListener {
	final GoodsAdapter adapter;

	GoodsCountClickListener(GoodsAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		Goods goods = (Goods) view.getTag();
		Integer count = adapter.goodsCounts.get(goods.goods_id);
		// 减少商品数量
		if (view.getId() == ViewIds.list_item_goods_minus) {
			// At a missing or zero count only a toast is shown and the total stays the same,
			// though the listener at the end still fires.
			if (count != null && count != 0) {
				adapter.goodsCounts.put(goods.goods_id, --count);
				adapter.totalPrice -= Float.valueOf(goods.goods_price);
			} else {
				ToastUtils.show(adapter.context,
						StringIds.goods_less_than_zero);
			}
		} else if (view.getId() == ViewIds.list_item_goods_plus) {
			if (count == null) {
				adapter.goodsCounts.put(goods.goods_id, 1);
			} else {
				adapter.goodsCounts.put(goods.goods_id, ++count);
			}
			adapter.totalPrice += Float.valueOf(goods.goods_price);
		}
		if (adapter.listener != null) {
			adapter.listener.onTotalChanged(adapter.totalPrice);
		}
		adapter.notifyDataSetChanged();
	}
}
