/*
 * Makes a whole pay-type row clickable: a tap selects that row's check box in the owning
 * PayTypeSelectorLayout by its stored index and unchecks every other box.
 */
package com.jalladex.custom.ui.widget;

import android.view.View;
import android.widget.CheckBox;

import app.res.ResourceIds.ViewIds;
import app.toolkit.Logs;

class PayTypeClickListener implements View.OnClickListener {

	final PayTypeSelectorLayout layout;
	
	final View item;

	PayTypeClickListener(PayTypeSelectorLayout customLayout, View itemView) {
		layout = customLayout;
		item = itemView;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) item
				.findViewById(ViewIds.pay_type_check);
		// The tag is the row index that the layout set when it added the row.
		layout.checkedIndex = (Integer) checkBox.getTag();

		Logs.error("setOnClickListener", "mCheckedId:" + layout.checkedIndex);

		// Checking the box also fires the layout's own check listener, which sets the same index
		// again.
		for (CheckBox box : layout.checkBoxes) {
			if (checkBox == box) {
				box.setChecked(true);
			} else {
				box.setChecked(false);
			}
		}
	}

}
