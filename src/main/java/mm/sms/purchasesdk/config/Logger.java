/*
 * Static wrappers that send SDK messages to android.util.Log.
 */
package mm.sms.purchasesdk.config;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log. A level of 0 is debug; each step up is the
 * next priority (info, warning, error).
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(int level, String tag, String msg) {
		// Log's priority constants are consecutive from DEBUG, so level 1 gives 4 (INFO) and level
		// 3 gives 6 (ERROR).
		Log.println(Log.DEBUG + level, tag, msg);
	}
}
