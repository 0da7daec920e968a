package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent, which is not served: it logs the page and session events
 * that the real agent would report.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
