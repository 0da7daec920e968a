package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social's share content: the text, title and link shared to one platform.
 */
public abstract class BaseShareContent {
	public String content, title, targetUrl;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public abstract SHARE_MEDIA getTargetPlatform();
}
