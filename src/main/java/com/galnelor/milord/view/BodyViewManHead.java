package com.galnelor.milord.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Body map: the man's head; the face is the skin part.
 */
public class BodyViewManHead extends BodyView {

	public BodyViewManHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		head("11", "1", "2", "3");
	}
}
