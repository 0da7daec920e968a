package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush Android client, which is not served. There is no push server here: it
 * keeps the alias and tags it is given and answers the callback at once.
 */
public class JPushInterface {
	private static boolean started;
	private static String alias;

	public static void init(Context context) {
		started = true;
	}

	public static boolean isStarted() {
		return started;
	}

	public static String getAlias() {
		return alias;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void clearAllNotifications(Context context) {
	}
}
