/*
 * Registration replaces any earlier observer, and each change under the SMS provider triggers a
 * query of the newest inbox row on the main thread. That row is reported once at most, and only if
 * it arrived after registration and its body holds a standalone four-digit number. Unregistering
 * clears the listener, so a late change reports nothing.
 */
package com.galnelor.milord.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and hands the first 4-digit number of each newly received message to the
 * listener, on the main thread. Only one observer is registered at a time. Needs READ_SMS; without
 * it nothing is reported.
 */
public class SmsContentObserver extends ContentObserver {
	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
	/**
	 * Four digits not touching other digits: "code 1234." gives 1234, while "123456" gives no
	 * match.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

	/**
	 * The single registered instance, so unregister can find it without the caller keeping a
	 * reference.
	 */
	private static SmsContentObserver observer;

	private Context context;
	private OnGetSMSListener listener;
	/**
	 * Messages older than the registration are ignored.
	 */
	private long registerTime;
	/**
	 * Id of the last message reported, so a repeated change notice for the same newest message is
	 * skipped.
	 */
	private long lastId = -1;

	private SmsContentObserver(Context context, OnGetSMSListener listener) {
		// Changes are delivered through the main looper, so the listener runs on the UI thread.
		super(new Handler(Looper.getMainLooper()));
		this.context = context;
		this.listener = listener;
		this.registerTime = System.currentTimeMillis();
	}

	public static void registerSmsContentObservers(Context context, OnGetSMSListener listener) {
		unRegisterSmsContentObservers(context);
		observer = new SmsContentObserver(context.getApplicationContext(), listener);
		try {
			context.getContentResolver().registerContentObserver(SMS_URI, true, observer);
		} catch (SecurityException e) {
			// Registration failed, so drop the instance and leave nothing for unregister to
			// remove.
			observer = null;
		}
	}

	public static void unRegisterSmsContentObservers(Context context) {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
			observer.listener = null;
			observer = null;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (listener == null) return;
		String code = readNewestCode();
		if (code != null && listener != null) {
			listener.OnGetSMSCallback(code);
		}
	}

	private String readNewestCode() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SMS_INBOX_URI,
					new String[]{"_id", "body", "date"}, null, null, "date desc");
			if (cursor == null || !cursor.moveToFirst()) return null;
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			long date = cursor.getLong(cursor.getColumnIndex("date"));
			if (id == lastId || date < registerTime || body == null) return null;
			Matcher matcher = CODE_PATTERN.matcher(body);
			if (!matcher.find()) return null;
			lastId = id;
			return matcher.group();
		} catch (RuntimeException e) {
			// No permission or no SMS provider.
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	public interface OnGetSMSListener {
		void OnGetSMSCallback(String code);
	}
}
