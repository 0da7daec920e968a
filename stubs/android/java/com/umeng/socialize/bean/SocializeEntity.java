package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's share entity: the status codes a share reports.
 */
public class SocializeEntity {
	public static final int SUCCESS = 200;
	public static final int NOT_AVAILABLE = 40000;
}
