/*
 * Turns a tap on a cinema detail list row into a phone call. The row position is mapped to an
 * entry of the activity's infoItems, and only the entry whose key equals one fixed string acts.
 * Its cinema phone field is split on commas: one number is dialed at once, and several open a
 * choice dialog answered by CinemaPhoneChoiceListener.
 */
package com.jalladex.custom.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.util.IntentNavigator;
import app.toolkit.Logs;
import com.jalladex.custom.entity.InfoItem;
import com.jalladex.custom.ui.DialogHelper;

class CinemaDetailItemClickListener implements AdapterView.OnItemClickListener {

	final CinemaDetailActivity activity;

	CinemaDetailItemClickListener(CinemaDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by two from infoItems, so position 2 maps to index 0;
		// positions 0 and 1 give a negative index and, like positions past the end, are ignored.
		final int index = position - 2;
		if (index >= 0 && index < activity.infoItems.size()) {
			final InfoItem kv = activity.infoItems.get(index);
			Logs.error("onItemClick", "index:" + index + " getKey:" + kv.getKey());
			if (kv.getKey().equals("\u8054\u7cfb\u7535\u8bdd")) {
				// A phone string with no comma still yields a one-element array, so tels[0] exists
				// in the else branch.
				String tels[] = activity.cinemaData.phone.split(",");
				if (tels.length > 1) {
					DialogHelper.createItemsDialog(activity, false, 0,
							"\u5f71\u9662\u8054\u7cfb\u7535\u8bdd",
							tels, 0,
							new CinemaPhoneChoiceListener(this));
				} else {
					IntentNavigator.dial((Context) activity, tels[0]);
				}
			}
		}
	}
}
