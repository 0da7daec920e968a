package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng social's EMAIL handler. */
public class EmailHandler extends UMSsoHandler {
	public EmailHandler() {
		super(SHARE_MEDIA.EMAIL);
	}
}
