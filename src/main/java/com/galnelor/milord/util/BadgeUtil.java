/*
 * Sets the number on the app's launcher icon by sending a broadcast with the count, the package
 * and the launcher activity's class name.
 */
package com.galnelor.milord.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The count on the launcher icon, set by the badge broadcast that launchers listen for.
 */
public class BadgeUtil {
	public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadgeCount(Context context, int count) {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With no launcher intent, the class-name extra is sent as null.
		ComponentName component = launcher == null ? null : launcher.getComponent();
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		// Negative counts are clamped: for example, -3 is sent as 0.
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", component == null ? null : component.getClassName());
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context) {
		// A count of 0 clears the badge.
		setBadgeCount(context, 0);
	}
}
