/*
 * Forwards each click to the owning view's listener, doing nothing while that listener is null.
 */
package app.order.view;

import android.view.View;

class OrderDetailClickHandler implements View.OnClickListener{
	final OrderDetailView owner;
	
	OrderDetailClickHandler(OrderDetailView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		if(owner.listener != null){
			owner.listener.onDetailClick(view);
		}
	}

}
