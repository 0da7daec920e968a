package com.module.core.init;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Starts what the core module's views need: the Fresco image pipeline.
 */
public class CoreInit {

	public static void init(Context context) {
		Fresco.initialize(context);
	}
}
