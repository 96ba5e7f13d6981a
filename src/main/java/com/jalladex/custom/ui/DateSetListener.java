/*
 * Accepts a date from a DatePickerDialog only when it is not after today. onDateSet compares the
 * year, then the month, then the day with the current Calendar. A later date gets a toast; any
 * other date goes to the callback.
 */
package com.jalladex.custom.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;

import app.res.ResourceIds;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final Context context;
	final DialogHelper.DateSetCallback callback;
	/**
	 * Starts at -1 and is set to 1 when a picked date lies after today.
	 */
	int compareResult;

	DateSetListener(Context context, DialogHelper.DateSetCallback callback) {
		this.context = context;
		this.callback = callback;
		compareResult = -1;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		// dates after today are rejected
		if (year > curYear) {
			compareResult = 1;
		} else if (year == curYear) {
			if (month > curMonth) {
				compareResult = 1;
			} else if (month == curMonth) {
				if (day > curDay) {
					compareResult = 1;
				}
			}
		}
		if (compareResult == 1) {
			Toast.makeText(context, ResourceIds.StringIds.dialogfactory_cannotexceedcurdate, Toast.LENGTH_SHORT).show();
		} else {
			callback.onDateSet(year, month, day);
		}
	}
}
