/*
 * Forwards a click to the holder's listener with the tag on the holder's item view, and does
 * nothing while no listener is set.
 */
package app.order.view;

import android.view.View;

class ScheduleButtonClickListener
		implements
			View.OnClickListener {
	final ScheduleViewHolder holder;

	ScheduleButtonClickListener(ScheduleViewHolder holder){
		this.holder = holder;
	}

	public void onClick(View v) {
		if (holder.listener != null) {
			holder.listener.onScheduleSelected(holder.itemView
					.getTag());
		}
	}
}
