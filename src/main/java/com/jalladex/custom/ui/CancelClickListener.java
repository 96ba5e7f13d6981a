package com.jalladex.custom.ui;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * Shared by the negative and neutral buttons. The two are told apart only by which: anything other
 * than BUTTON_NEUTRAL is reported as negative.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final DialogHelper.ButtonCallback callback;
	final int id;
	final boolean closable; // false: the dialog stays after the click (a forced update)

	CancelClickListener(DialogHelper.ButtonCallback call, int id, boolean closable) {
		this.callback = call;
		this.id = id;
		this.closable = closable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			if (which == DialogInterface.BUTTON_NEUTRAL)
				callback.onNeutral(id);
			else
				callback.onNegative(id);
		}
		if (!closable) {
			// clearing mShowing makes the dialog ignore the dismiss after this click
			try {
				// The field is looked up on the direct superclass of the dialog's runtime class.
				// Any failure is only printed, so the click itself still completes.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
