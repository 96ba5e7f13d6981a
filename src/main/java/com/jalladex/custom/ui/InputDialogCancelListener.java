/*
 * Runs when the input dialog is cancelled rather than closed by a button, for example with the
 * back key. It removes the dialog tied to requestCode on an Activity context, then calls onCancel
 * on the callback when one is set.
 */
package com.jalladex.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class InputDialogCancelListener implements DialogInterface.OnCancelListener {
	final Context context;
	final int requestCode;
	final DialogHelper.InputCallback callback;

	InputDialogCancelListener(Context context, int requestCode, DialogHelper.InputCallback callback) {
		this.context = context;
		this.requestCode = requestCode;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(requestCode);
		}
		if (callback != null)
			callback.onCancel(requestCode);
	}
}
