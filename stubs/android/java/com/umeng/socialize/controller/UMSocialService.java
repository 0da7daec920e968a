/*
 * Lists the added platforms in a plain dialog; a pick starts the SMS or e-mail send intent and
 * reports SUCCESS at once, while every other platform reports NOT_AVAILABLE, unlike the Umeng SDK,
 * which shares to them.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng social's share service (the SDK is not served). Its board lists the platforms
 * that were added; SMS and e-mail hand the content on to the platform's send intents, the other
 * platforms cannot be reached here and report so to the listeners.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> board = config.getBoardPlatforms();
		String[] labels = new String[board.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = board.get(i).label;
		}
		new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(activity, board.get(which));
			}
		}).show();
	}

	private void share(Activity activity, SHARE_MEDIA platform) {
		for (SocializeListeners.SnsPostListener listener : listeners) {
			listener.onStart();
		}
		BaseShareContent content = contents.get(platform);
		String text = content == null ? "" : content.content;
		int code = SocializeEntity.SUCCESS;
		if (platform == SHARE_MEDIA.SMS) {
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
		} else if (platform == SHARE_MEDIA.EMAIL) {
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
					.putExtra(Intent.EXTRA_SUBJECT, content == null ? null : content.title).putExtra(Intent.EXTRA_TEXT, text));
		} else {
			code = SocializeEntity.NOT_AVAILABLE;
		}
		for (SocializeListeners.SnsPostListener listener : listeners) {
			listener.onComplete(platform, code, new SocializeEntity());
		}
	}
}
