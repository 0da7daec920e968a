/*
 * Wraps Android error and debug logging, prefixing each tag and gating all output behind one flag.
 */
package com.module.core.log;

import android.util.Log;

public class Logg {

    private static final boolean Debug = true;
    /**
     * Prepended to each caller tag, so tag "Net" logs under "Milord_Net".
     */
    private static final String PreTag = "Milord_";

    public static void e(String tag, String msg) {
        if (Debug) {
            Log.e(PreTag + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Debug) {
            Log.d(PreTag + tag, msg);
        }
    }

}
