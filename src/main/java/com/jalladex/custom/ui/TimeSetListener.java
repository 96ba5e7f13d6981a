/*
 * Passes the hour (0 to 23) and minute chosen in a TimePickerDialog straight to the callback, with
 * no range check. The callback must not be null.
 */
package com.jalladex.custom.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final DialogHelper.TimeSetCallback callback;

	TimeSetListener(DialogHelper.TimeSetCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		callback.onTimeSet(hourOfDay, minute);
	}
}
