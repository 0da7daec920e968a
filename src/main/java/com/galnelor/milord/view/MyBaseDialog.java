package com.galnelor.milord.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain dialog without a title. Callers set their own content view.
 */
public class MyBaseDialog extends Dialog {

	/**
	 * Answer of a dialog with an OK button.
	 */
	public interface DialogListener {
		void onOk();
	}

	public MyBaseDialog(Context context) {
		super(context);
		// 无标题，必须在 setContentView 之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
