package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for Umeng social's content for WEIXIN. */
public class WeiXinShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.WEIXIN;
	}
}
