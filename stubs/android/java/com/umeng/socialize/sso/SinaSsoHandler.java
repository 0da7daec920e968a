package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng social's SINA handler. */
public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(SHARE_MEDIA.SINA);
	}
}
