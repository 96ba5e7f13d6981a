package com.jalladex.custom.ui;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final DialogHelper.ButtonCallback callback;
	final boolean keepShowing;

	ConfirmClickListener(DialogHelper.ButtonCallback call, boolean keepShowing) {
		this.callback = call;
		this.keepShowing = keepShowing;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null)
			callback.onPositive(which);
		if (!keepShowing) {
			// clearing mShowing makes the dialog ignore the dismiss after this click
			try {
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
