/*
 * Handles the input dialog's negative button. It removes the dialog tied to requestCode when the
 * context is an Activity and reports the cancel to the callback if one is set. It then hides the
 * keyboard for editText through DialogHelper.
 */
package com.jalladex.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class InputCancelListener implements DialogInterface.OnClickListener {
	final Context context;
	final int requestCode;
	final DialogHelper.InputCallback callback;
	final EditText editText;

	InputCancelListener(Context context, int requestCode, DialogHelper.InputCallback call, EditText editText) {
		this.context = context;
		this.requestCode = requestCode;
		this.callback = call;
		this.editText = editText;
	}

	public void onClick(android.content.DialogInterface dialog, int which) {
		// removeDialog is an Activity method, so any other context skips this step.
		if (this.context instanceof Activity) {
			((Activity) this.context).removeDialog(this.requestCode);
		}
		if (this.callback != null) {
			this.callback.onCancel(this.requestCode);
		}
		DialogHelper.hideKeyboard(this.context, this.editText);
	}

}
