/*
 * Fills the close head map with a gray, untappable face, because its id is null.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body map: the woman's head.
 */
public class BodyViewWoManHead extends BodyView {

	public BodyViewWoManHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		head(null, "12", "13", "14");
	}
}
