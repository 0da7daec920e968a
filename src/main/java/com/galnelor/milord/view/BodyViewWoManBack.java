package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body map: the woman from the back.
 */
public class BodyViewWoManBack extends BodyView {

	public BodyViewWoManBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		back("-2", "15", "20", "21", "19");
	}
}
