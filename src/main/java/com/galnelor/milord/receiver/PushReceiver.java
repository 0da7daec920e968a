package com.galnelor.milord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush's custom messages and keeps each one in the message center.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MessageCenter.saveMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		}
	}
}
