package com.galnelor.milord;

public final class Manifest {
	public static final class permission {
		
		/**
		 * Full permission name, prefixed with the app package com.galnelor.milord.
		 */
		public static final java.lang.String JPUSH_MESSAGE = "com.galnelor.milord.permission.JPUSH_MESSAGE";
	}
}
