package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports the soft keyboard opening or closing, seen as a large change of its
 * height at an unchanged width. The window must resize for the keyboard.
 */
public class SoftInputView extends LinearLayout {
	/**
	 * A height change of at least this many dp counts as the keyboard.
	 */
	private static final int MIN_KEYBOARD_DP = 100;
	private OnSizeChangedListener onSizeChangedListener;

	public SoftInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener == null || oldw == 0 || oldh == 0 || w != oldw) {
			return;
		}
		int minKeyboard = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
		if (oldh - h >= minKeyboard) {
			onSizeChangedListener.onSizeChanged(true);
		} else if (h - oldh >= minKeyboard) {
			onSizeChangedListener.onSizeChanged(false);
		}
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(boolean softInputOpen);
	}
}
