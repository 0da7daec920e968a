package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body map: the man from the front.
 */
public class BodyViewMan extends BodyView {

	public BodyViewMan(Context context, AttributeSet attrs) {
		super(context, attrs);
		front("-1", "4", "5", "6", "7", "8");
	}
}
