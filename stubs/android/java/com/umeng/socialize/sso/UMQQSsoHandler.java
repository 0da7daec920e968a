package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng social's QQ handler. */
public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QQ);
	}
}
