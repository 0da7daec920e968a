package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush Android client, which is not served. There is no push server here: it
 * keeps the alias and tags it is given and answers the callback at once, and names the broadcast
 * that hands a custom message to the app.
 */
public class JPushInterface {
	/** The broadcast that carries a custom message to the app, its text under EXTRA_MESSAGE. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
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

	/** Posts nothing itself, so clears the app's notifications. */
	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
