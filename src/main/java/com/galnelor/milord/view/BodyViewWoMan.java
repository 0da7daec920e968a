package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body map: the woman from the front.
 */
public class BodyViewWoMan extends BodyView {

	public BodyViewWoMan(Context context, AttributeSet attrs) {
		super(context, attrs);
		front("-2", "15", "16", "17", "18", "19");
	}
}
