// Stand-in for the fourmob datetimepicker library's DatePickerDialog (the served one lacks setFreeSelect): same calls, the platform date picker does the picking.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

	/**
	 * Month is zero-based, as in Calendar.
	 */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int month, int day);
	}

	private OnDateSetListener listener;
	private int year, month, day;
	private int minYear = 1900, maxYear = 2100;
	private boolean freeSelect = true;

	/**
	 * The picker opens on the given date, then on the last date picked. vibrate is ignored.
	 */
	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.year = year;
		dialog.month = month;
		dialog.day = day;
		return dialog;
	}

	/**
	 * The platform picker does not vibrate.
	 */
	public void setVibrate(boolean vibrate) {
	}

	/**
	 * false: days before today cannot be picked (for bookings).
	 */
	public void setFreeSelect(boolean freeSelect) {
		this.freeSelect = freeSelect;
	}

	/**
	 * Only dates from 1 January of minYear to 31 December of maxYear can be picked.
	 */
	public void setYearRange(int minYear, int maxYear) {
		this.minYear = minYear;
		this.maxYear = maxYear;
	}

	/**
	 * The platform picker always closes with its OK button.
	 */
	public void setCloseOnSingleTapDay(boolean close) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 不传监听，自己处理确定按钮：旧系统在关闭时也会回调一次
		final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), null, year, month, day);
		final DatePicker picker = dialog.getDatePicker();
		Calendar calendar = Calendar.getInstance();
		long today = calendar.getTimeInMillis();
		calendar.clear();
		calendar.set(maxYear, Calendar.DECEMBER, 31);
		long max = calendar.getTimeInMillis();
		calendar.set(minYear, Calendar.JANUARY, 1);
		long min = calendar.getTimeInMillis();
		if (!freeSelect && today > min) {
			min = today;
		}
		if (min <= max) {
			picker.setMaxDate(max);
			picker.setMinDate(min);
		}
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				picker.clearFocus();
				year = picker.getYear();
				month = picker.getMonth();
				day = picker.getDayOfMonth();
				// 重建后没有监听，不回调
				if (listener != null) {
					listener.onDateSet(DatePickerDialog.this, year, month, day);
				}
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		return dialog;
	}
}
