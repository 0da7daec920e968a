/*
 * Forwards page start and end events and activity resume and pause events to the Umeng
 * MobclickAgent unchanged, so callers make one call per event.
 */
package com.galnelor.milord.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page and session statistics.
 */
public class UmengAgent {

	public static void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}

	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}
}
