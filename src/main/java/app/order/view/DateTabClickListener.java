/*
 * Moves the highlight in a DateAdapter from the previously selected tab to the clicked one, whose
 * DateTab is read from the view's tag, then passes that tab's position and date text to the
 * adapter's date listener if one is set.
 */
package app.order.view;

import android.view.View;

class DateTabClickListener
		implements
			View.OnClickListener {
	final DateAdapter adapter;

	DateTabClickListener(DateAdapter adapter){
		this.adapter = adapter;
	}

	public void onClick(View v) {
		if (adapter.selectedTab != null) {
			adapter.selectedTab.setHighlighted(false);
		}
		adapter.selectedTab = (DateTab) v.getTag();
		adapter.setSelectedPosition(adapter.selectedTab.position);
		adapter.selectedTab.setHighlighted(true);
		if (adapter.dateListener != null) {
			adapter.dateListener.onDateSelected(adapter.selectedTab.position,
					adapter.selectedTab.dateText.getText().toString());
		}
	}
}
