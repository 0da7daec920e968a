/*
 * Subclass of Fresco's SimpleDraweeView that adds nothing: each of its four constructors passes
 * its arguments unchanged to the matching superclass constructor, so it loads and draws images
 * exactly as the library view does.
 */
package com.module.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * The core module's image view: Fresco's SimpleDraweeView under the module's own name.
 */
public class SimpleDraweeView extends com.facebook.drawee.view.SimpleDraweeView {

	public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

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
