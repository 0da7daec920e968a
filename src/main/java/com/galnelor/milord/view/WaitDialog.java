package com.galnelor.milord.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.galnelor.milord.R;

/**
 * Modal "please wait" dialog. Only one is kept: build() replaces the one currently shown, and dis()
 * dismisses it from a callback that holds no reference.
 */
public class WaitDialog extends ProgressDialog {
	private static WaitDialog current;

	private WaitDialog(Context context, int messageResId) {
		super(context);
		setMessage(context.getString(messageResId));
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}

	public static WaitDialog build(Context context) {
		return build(context, R.string.wait_dialog_message);
	}

	public static WaitDialog build(Context context, int messageResId) {
		dis();
		current = new WaitDialog(context, messageResId);
		return current;
	}

	/**
	 * Not shown when the owning activity is already finishing.
	 */
	@Override
	public void show() {
		Context context = getContext();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		super.show();
	}

	/**
	 * Safe when nothing is shown.
	 */
	public static void dis() {
		WaitDialog dialog = current;
		current = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The window is already gone with its activity.
			}
		}
	}
}
