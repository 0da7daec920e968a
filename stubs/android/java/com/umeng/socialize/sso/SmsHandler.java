package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng social's SMS handler. */
public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(SHARE_MEDIA.SMS);
	}
}
