/*
 * Shows orders in a RecyclerView, each row being an OrderDetailView built in finished mode with
 * its goods selector hidden. onCreateViewHolder and onBindViewHolder just delegate to
 * createDetailHolder and bindItem. Clicking a row opens the detail screen for that row's order.
 */
package app.order.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.util.IntentNavigator;

import com.jalladex.custom.net.entity.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter{
	private List<Order> orders = new ArrayList<Order>();
	
	private Context context;
	
	public OrderDetailAdapter(Context context){
		this.context = context;
	}
	
	public OrderDetailView createDetailHolder(ViewGroup parent, int viewType) {
		OrderDetailView holder = new OrderDetailView(context,OrderDetailView.MODE_FINISHED);
		holder.hideGoodsSelector();
		return holder;
	}


	public void bindItem(OrderDetailView holder, int position) {
		final Order order = orders.get(position);
		holder.bindData(order);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the context given to the constructor is an Activity; any other context
				// fails this cast on click.
				IntentNavigator.openOrderDetail((Activity) context, order);
			}
		});
	}

	
	@Override
	public int getItemCount() {
		return orders.size();
	}
	
	/**
	 * Replaces the list reference without notifying the RecyclerView.
	 */
	public void setOrders(List<Order> orders){
		this.orders = orders;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row gets the same holder type.
		return createDetailHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((OrderDetailView)holder,position);
	}

}
