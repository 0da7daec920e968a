package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's platforms (the Umeng social SDK is not served).
 */
public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), QQ("QQ"), EMAIL("邮件"), SMS("短信");

	public final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}
}
