package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;


/** Stand-in for Umeng social's content for SMS. */
public class SmsShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.SMS;
	}
}
