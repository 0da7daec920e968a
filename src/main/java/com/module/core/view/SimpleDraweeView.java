package com.module.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The core module's image view: Fresco's drawee view.
 */
public class SimpleDraweeView extends com.facebook.drawee.view.SimpleDraweeView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
