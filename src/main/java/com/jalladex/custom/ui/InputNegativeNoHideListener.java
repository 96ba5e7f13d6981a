/*
 * Negative-button handler for the input dialog. It removes the dialog tied to requestCode on an
 * Activity context and reports onCancel to the callback if one is set. Unlike InputCancelListener,
 * it does not hide the keyboard.
 */
package com.jalladex.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class InputNegativeNoHideListener implements DialogInterface.OnClickListener {
	final Context context;
	final int requestCode;
	final DialogHelper.InputCallback callback;

	InputNegativeNoHideListener(Context context, int requestCode, DialogHelper.InputCallback callback) {
		this.context = context;
		this.requestCode = requestCode;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (this.context instanceof Activity) {
			((Activity) this.context).removeDialog(this.requestCode);
		}
		if (callback != null)
			callback.onCancel(this.requestCode);
	}
 
}
