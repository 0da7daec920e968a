package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.SocializeConfig;

/**
 * Stand-in for Umeng social's platform handler. Adding it puts its platform on the share board;
 * there is no sign-in with the platforms here, so an authorisation answer is ignored.
 */
public class UMSsoHandler {
	protected SHARE_MEDIA platform;

	public UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public int getRequstCode() {
		return 5650 + platform.ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.addHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
