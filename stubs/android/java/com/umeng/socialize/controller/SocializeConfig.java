package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng social's configuration: the handlers that were added, the SSO handler, and
 * the platforms asked for on the board.
 */
public class SocializeConfig {
	private static final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public static void addHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		addHandler(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : handlers.values()) {
			if (handler.getRequstCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	/** The platforms asked for whose handler was added, in the order asked. */
	List<SHARE_MEDIA> getBoardPlatforms() {
		List<SHARE_MEDIA> board = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : platforms) {
			if (handlers.containsKey(platform)) {
				board.add(platform);
			}
		}
		return board;
	}
}
