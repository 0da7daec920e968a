package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body map: the man from the back.
 */
public class BodyViewManBack extends BodyView {

	public BodyViewManBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		back("-1", "4", "9", "10", "8");
	}
}
