package app.order.view;

import android.view.View;

class DateTabClickListener
		implements
			View.OnClickListener {
	final DateAdapter holder;

	DateTabClickListener(DateAdapter holder){
		this.holder = holder;
	}

	public void onClick(View v) {
		if (holder.selectedTab != null) {
			holder.selectedTab.setHighlighted(false);
		}
		holder.selectedTab = (DateTab) v.getTag();
		holder.setSelectedPosition(holder.selectedTab.position);
		holder.selectedTab.setHighlighted(true);
		if (holder.dateListener != null) {
			holder.dateListener.onDateSelected(holder.selectedTab.position,
					holder.selectedTab.dateText.getText().toString());
		}
	}
}
