// Stand-in for DroidParts' logger (not served by any registry): a debug, b info, c error, d warning;
// a Throwable is logged with its stack trace.
package org.droidparts.i;

import android.util.Log;

public class d {

	private static final String TAG = "DroidParts";

	public static void a(Object o) {
		log(Log.DEBUG, o);
	}

	public static void b(Object o) {
		log(Log.INFO, o);
	}

	public static void c(Object o) {
		log(Log.ERROR, o);
	}

	public static void d(Object o) {
		log(Log.WARN, o);
	}

	private static void log(int level, Object o) {
		Log.println(level, TAG, o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
	}

}
