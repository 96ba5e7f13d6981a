package com.jalladex.custom.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Timer;

import app.res.ResourceIds;
import app.util.StringUtils;
import com.jalladex.custom.color.ThemeColors;

/**
 * Creates dialogs with callbacks. Allows easy centralization of dialog code
 */
public class DialogHelper {

	/**
	 * @return Returns a cancelable progress dialog showing the given message.
	 */
	public static Dialog showProgressDialog(Context context, String message) {
		Dialog dialog = createProgressDialog(context, message, true, true, null);
		dialog.show();
		return dialog;
	}

	/**
	 * @param indeterminate
	 *            Not used
	 * @param cancelable
	 *            If this dialog can be cancelable
	 * @param cancelListener
	 *            On cancel call back
	 * @return Returns a progress dialog showing the given message.
	 */
	public static Dialog createProgressDialog(Context context, String message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// The content comes from the inflated layout, and the window background is replaced by an
		// empty BitmapDrawable that draws nothing.
		Dialog res = new Dialog(context, ResourceIds.StyleIds.LeyingDialog);
		View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.dialog_progress_style, null, false);
		ThemeColors.applyWhiteBackground(contentView);
		res.setContentView(contentView);
		res.getWindow().setBackgroundDrawable(new BitmapDrawable());
		// findViewById only finds the view after setContentView above. Moving this line earlier
		// would return null.
		TextView messageText = (TextView) res.findViewById(ResourceIds.ViewIds.dialog_downloading);
		messageText.setText(message);
		res.setCancelable(cancelable);
		// With a null listener, cancelling just closes the dialog.
		if (cancelListener != null) {
			res.setOnCancelListener(cancelListener);
		}
		return res;
	}

	public interface InputCallback {
		/**
		 * Called when the input dialog is cancelled.
		 */
		public void onCancel(int id);

		/**
		 * Called when an input dialog is confirmed.
		 */
		public void onConfirm(int id, String text);
	}

	public interface DoneCallback {
		public void onDone();
	}

	/**
	 * Static and shared by every list dialog. Each createListDialog or createItemsDialog call
	 * overwrites it with its initialValue, so two list dialogs never hold separate values.
	 */
	public static int selectedIndex;

	/**
	 * Creates a text input dialog that shows the soft keyboard.
	 * 
	 * @param title
	 *            Title of the created dialog
	 * @param message
	 *            Text shown above the input, hidden if empty
	 * @param hint
	 *            Hint for the input
	 * @param initialText
	 *            The initial text in the input
	 * @param callback
	 *            Sets a call back for the input result
	 * @param maxBytes
	 *            Max allowed length of the input, as counted by
	 *            DataUtils.gbkLength
	 * @return Created dialog
	 */
	public static Dialog showInputDialog(Context context, int id, String title, String message, String hint, String initialText, InputCallback callback, int maxBytes) {
		// Plain text input is the default for this entry point.
		return createInputDialog(context, id, title, message, hint, initialText, callback, maxBytes, InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Builds and shows the dialog at once; the caller gets back an already visible dialog. The
	 * input limit is counted in bytes by ByteLimitWatcher.
	 */
	public static Dialog createInputDialog(Context context, int id, String title, String message, String hint, String initialText, InputCallback callback, int maxBytes, int inputType) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(true);
		// Cancel goes through DialogCancelListener, which removes the managed dialog under id
		// before calling onCancel.
		builder.setOnCancelListener(new DialogCancelListener(context, id, callback));
		View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.dialog_alert_text_entry, null);
		TextView msgTextView = (TextView) contentView.findViewById(ResourceIds.ViewIds.tv_hint);
		msgTextView.setTextColor(ThemeColors.getBlackColor());
		// A null or empty message hides the row. Whitespace-only text is still shown.
		if (message == null || message.equals("")) {
			msgTextView.setVisibility(View.GONE);
		} else {
			msgTextView.setVisibility(View.VISIBLE);// 显示提示
			msgTextView.setText(message);
		}
		final EditText editText = (EditText) contentView.findViewById(ResourceIds.ViewIds.et_input);
		editText.setText(initialText);
		editText.setHint(hint);
		// Focus is requested before the delayed keyboard request so the keyboard targets this
		// field.
		editText.requestFocus();
		editText.setInputType(inputType);
		editText.setSingleLine(false);
		editText.setMinLines(1);
		editText.setMaxLines(3);
		scheduleShowKeyboard(context, editText);
		// Puts the caret at the end of the initial text. A null initial text leaves the caret at
		// the start.
		if (initialText != null) {
			editText.setSelection(initialText.length());
		}
		// One Toast is created per dialog and handed to the watcher, which reuses it for every
		// overrun.
		Toast toast = Toast.makeText(context, context.getString(ResourceIds.StringIds.dialogfactory_input_number_count_limit), Toast.LENGTH_SHORT);
		editText.addTextChangedListener(new ByteLimitWatcher(editText, maxBytes, toast));
		builder.setView(contentView);
		/**
		 * 确定按钮
		 */
		builder.setPositiveButton(ResourceIds.StringIds.common_ok, new InputConfirmListener(editText, context, id, callback));
		builder.setNegativeButton(ResourceIds.StringIds.common_cancel, new InputCancelListener(context, id, callback, editText));
		Dialog result = builder.create();
		// Touching outside does not cancel. Only the buttons or a cancel close this dialog.
		result.setCanceledOnTouchOutside(false);
		result.show();
		return result;
	}

	/**
	 * Each call creates its own Timer. The task runs on that Timer's thread, not the UI thread,
	 * 300 ms after scheduling, once show() has already been called.
	 */
	private static void scheduleShowKeyboard(Context ctx, View editText) {
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(ctx, editText), 300);
	}

	/**
	 * Package-private so the button listeners in this package can close the keyboard after a
	 * click.
	 */
	static void hideKeyboard(Context ctx, View editText) {
		InputMethodManager im = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Creates a text input dialog.
	 * 
	 * @param title
	 *            Title of the created dialog
	 * @param message
	 *            Text shown above the input, hidden if empty
	 * @param hint
	 *            Hint for the input
	 * @param initialText
	 *            The initial text in the input
	 * @param callback
	 *            Sets a call back for the input result
	 * @param maxCharacters
	 *            Max allowed characters in the input
	 * @return Created dialog
	 */
	public static Dialog createSimpleInputDialog(Context context, int id, String title, String message, String hint, String initialText, InputCallback callback, int maxCharacters) {
		// Unlike createInputDialog, this variant schedules no keyboard, sets no message color, and
		// counts the limit in characters instead of bytes.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(true);
		builder.setOnCancelListener(new InputDialogCancelListener(context, id, callback));
		View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.dialog_alert_text_entry, null);
		final TextView msgTextView = (TextView) contentView.findViewById(ResourceIds.ViewIds.tv_hint);
		if (message == null || message.equals("")) {
			msgTextView.setVisibility(View.GONE);
		} else {
			msgTextView.setVisibility(View.VISIBLE);// 显示提示
			msgTextView.setText(message);
		}
		final EditText editText = (EditText) contentView.findViewById(ResourceIds.ViewIds.et_input);
		editText.setText(initialText);
		if (initialText != null) {
			editText.setSelection(initialText.length());
		}
		editText.setHint(hint);
		editText.setSingleLine(false);
		editText.setMinLines(1);
		editText.setMaxLines(3);
		Toast toast = Toast.makeText(context, context.getString(ResourceIds.StringIds.dialogfactory_input_number_count_limit), Toast.LENGTH_SHORT);
		// maxCharacters counts characters, so a multi-byte character counts as one, unlike
		// ByteLimitWatcher.
		editText.addTextChangedListener(new CharLimitWatcher(editText, maxCharacters, toast));
		builder.setView(contentView);
		builder.setPositiveButton(ResourceIds.StringIds.common_ok, new InputConfirmNoHideListener(editText, context, id, callback));
		builder.setNegativeButton(ResourceIds.StringIds.common_cancel, new InputNegativeNoHideListener(context, id, callback));
		Dialog result = builder.create();
		result.setCanceledOnTouchOutside(false);
		result.show();
		return result;
	}

	/**
	 * getDatePicker and setMinDate need API 11.
	 */
	@TargetApi(11)
	public static void showDatePicker(Context context, String title, int initYear, int initMonth, int initDay, final DateSetCallback callback) {
		DateSetListener listener = new DateSetListener(context, callback);
		// initMonth is 1-based, the picker expects a 0-based month
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, listener, initYear, initMonth - 1, initDay);
		DatePicker datePicker = datePickerDialog.getDatePicker();
		Calendar minCalendar = Calendar.getInstance();
		// Calendar months are 0-based, so this is 1 January 1900. The time of day stays at the
		// current time.
		minCalendar.set(1900, 0, 1);
		datePicker.setMinDate(minCalendar.getTimeInMillis());
		datePickerDialog.setTitle(title);
		datePickerDialog.show();

	}

	public static void showTimePicker(Context context, String title, int initHour, int initMinute, TimeSetCallback callback) {
		TimeSetListener listener = new TimeSetListener(callback);

		// true selects the 24-hour view, so initHour is expected in 0–23.
		TimePickerDialog timePickerDialog = new TimePickerDialog(context, listener, initHour, initMinute, true);
		timePickerDialog.setTitle(title);
		timePickerDialog.show();
	}

	public static interface TimeSetCallback {
		public void onTimeSet(int hourOfDay, int minute);

		public void onCancel();

		public void onDismiss();
	}

	public static interface DateSetCallback {
		public void onDateSet(int year, int month, int day);

		public void onCancel();
	}
	/**
	 * Creates a list dialog
	 * 
	 * @param title
	 *            Title for the list
	 * @param options
	 *            Contents of the list
	 * @param initialValue
	 *            The initial value of the list
	 * @param callback
	 *            Receives the selection, can be null
	 * @return Created dialog
	 */
	public static Dialog showListDialog(Context context, boolean useItemsDialog, int id, String title, CharSequence[] options, int initialValue, ListCallback callback) {
		// useItemsDialog picks the Builder-based list over the custom-layout one, and is also
		// passed through as useLocalTheme.
		return useItemsDialog ? createItemsDialog(context, useItemsDialog, id, title, options, initialValue, callback) : createListDialog(context, id, title, options, initialValue, callback);
	}

	/**
	 * Creates a list dialog
	 * 
	 * @param title
	 *            Title for the list
	 * @param options
	 *            Contents of the list
	 * @param initialValue
	 *            The initial value of the list
	 * @param callback
	 *            Receives the selection, can be null
	 * @return Created dialog
	 */

	private static Dialog createListDialog(Context context, int id, String title, final CharSequence[] options, int initialValue, ListCallback callback) {

		// The initial value is only stored. The custom list does not highlight or scroll to it.
		selectedIndex = initialValue;

		Dialog dialog = new Dialog(context, ResourceIds.StyleIds.LeyingDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

		View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.dialog_list, null, false);
		ThemeColors.applyWhiteBackground(view);
		dialog.setContentView(view);
		ListView lv = (ListView) dialog.findViewById(ResourceIds.ViewIds.listview);
		TextView titleView = (TextView) dialog.findViewById(ResourceIds.ViewIds.dialog_title);
		ThemeColors.applyBlackText(titleView);

		// A null or empty title removes the title row entirely.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// The list draws no divider of its own. Each row shows its own, hidden on the last row.
		lv.setDivider(null);
		ListAdapter adapter = new ListAdapter(context, options);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ListItemClickListener(callback, options, dialog));

		dialog.setOnCancelListener(new ListCancelListener(callback, id, options));
		// Unlike the input dialogs, touching outside cancels here, which reaches
		// ListCancelListener with the id and options.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		return dialog;
	}

	/**
	 * Creates a list dialog uses Builder
	 * 
	 * @param title
	 *            Title for the list
	 * @param options
	 *            Contents of the list
	 * @param initialValue
	 *            The initial value of the list
	 * @param callback
	 *            Receives the selection, can be null
	 */
	public static Dialog createItemsDialog(Context context, boolean useLocalTheme, int id, String title, CharSequence[] options, int initialValue, ListCallback callback) {
		selectedIndex = initialValue;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);

		// Builder item lists dismiss the dialog after a tap, so no explicit dismiss is needed for
		// a selection.
		builder.setItems(options, new ListItemSelectListener(callback, id, options));
		// A blank or whitespace-only title leaves the dialog without a title.
		if (StringUtils.isNotBlank(title)) {
			builder.setTitle(title);
		}

		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Rows are recycled, and each row's ViewHolder is stored as the view's tag.
	 */
	static class ListAdapter extends BaseAdapter {
		CharSequence[] items;
		LayoutInflater inflater;

		public ListAdapter(Context context, CharSequence[] items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {

			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(ResourceIds.LayoutIds.dialog_list_item, null);
				// The background is set only when a row is first inflated; recycled rows keep it.
				convertView.setBackgroundDrawable(ThemeColors.getSelectedBlueDrawable());
				holder.label = (TextView) convertView.findViewById(ResourceIds.ViewIds.list_itme);
				holder.divider = convertView.findViewById(ResourceIds.ViewIds.view);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			CharSequence item = items[position];
			if (item != null) {
				// the last row has no divider
				if (position == items.length - 1) {
					holder.divider.setVisibility(View.INVISIBLE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}
			}
			holder.label.setText(item.toString());
			return convertView;
		}

		class ViewHolder {
			TextView label;
			View divider;
		}
	}

	public interface ListCallback {
		public void onItemSelected(int id, CharSequence[] options, int which);

		/** The popup window is cancelled */
		public void onCancel(int id, CharSequence[] options);
	}

	/******** 以下为dialog に button 显示出来的alertDialg *************/
	public interface ButtonCallback {
		public void onPositive(int id);

		public void onNegative(int id);

		public void onNeutral(int id);
	}

	/**
	 * A no-op base, so callers override only the buttons they care about.
	 */
	public static class EmptyButtonCallback implements ButtonCallback {
		@Override
		public void onPositive(int id) {
		}

		@Override
		public void onNegative(int id) {
		}

		@Override
		public void onNeutral(int id) {
		}

	}

	public static Dialog showConfirmDialog(Context context, int id, String title, String message, int messageId, ButtonCallback callback) {
		// Uses the default OK and Cancel labels, with no neutral button.
		return showConfirmDialog(context, id, title, message, context.getString(ResourceIds.StringIds.common_ok), context.getString(ResourceIds.StringIds.common_cancel), messageId, callback);
	}

	public static Dialog showConfirmDialog(Context context, int id, String title, String message, String positive, String negative, String neutral, int messageId, ButtonCallback callback) {
		// Always closable: every button closes the dialog.
		return createConfirmDialog(context, id, title, message, positive, negative, neutral, callback, true);
	}

	public static Dialog showConfirmDialog(Context context, int id, String title, String message, String positive, int messageId, ButtonCallback callback) {
		// A null negative label leaves only the positive button.
		return showConfirmDialog(context, id, title, message, positive, null, null, messageId, callback);
	}

	public static Dialog showConfirmDialog(Context context, int id, String title, String message, String positive, String negative, int messageId, ButtonCallback callback) {
		return showConfirmDialog(context, id, title, message, positive, negative, null, messageId, callback);
	}

	/**
	 * With closable false, no button closes the dialog, because each listener clears mShowing. The
	 * caller must then dismiss it.
	 */
	public static Dialog createConfirmDialog(Context context, int id, String title, String message, String positive, String negative, String neutral, ButtonCallback callback, boolean closable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		if (StringUtils.isNotBlank(title)) {
			builder.setTitle(title);
		}
		// The positive button is added even with a blank label. Negative and neutral are added
		// only when not blank.
		builder.setPositiveButton(positive, new ConfirmClickListener(callback, id, closable));
		if (StringUtils.isNotBlank(negative)) {
			builder.setNegativeButton(negative, new CancelClickListener(callback, id, closable));
		}
		if (StringUtils.isNotBlank(neutral)) {
			// Neutral shares CancelClickListener, which routes BUTTON_NEUTRAL to onNeutral.
			builder.setNeutralButton(neutral, new CancelClickListener(callback, id, closable));
		}
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
