/*
 * Constructing an instance initializes the JPush client with the given context.
 */
package com.library.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push service.
 */
public class Jpush {

	public Jpush(Context context) {
		JPushInterface.init(context);
	}
}
