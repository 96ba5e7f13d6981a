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
			holder.selectedTab.setChecked(false);
		}
		holder.selectedTab = (DateTab) v.getTag();
		holder.selectedTab.setChecked(true);
		if (holder.dateListener != null) {
			holder.dateListener.onDateSelected(holder.selectedTab.date,
					holder.selectedTab.labelText.getText().toString());
		}
	}
}
