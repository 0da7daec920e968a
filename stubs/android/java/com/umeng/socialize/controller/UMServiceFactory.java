package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng social's service factory: one service per descriptor.
 */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String descriptor) {
		if (!services.containsKey(descriptor)) {
			services.put(descriptor, new UMSocialService());
		}
		return services.get(descriptor);
	}
}
