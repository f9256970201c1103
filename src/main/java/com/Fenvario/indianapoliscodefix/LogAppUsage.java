package com.Fenvario.indianapoliscodefix;

import android.content.Context;

/**
 * Records what the user does in the app, one log line an event.
 */
public class LogAppUsage {

	public static void LogMyAppUsage(Context context, String packageName, String action, String detail) {
		MyLog.d("AppUsage", packageName + " : " + action + " : " + detail);
	}

	/**
	 * Never throws, so callers need no try block of their own.
	 */
	public static void LogMyAppUsageSafe(Context context, String action, String detail) {
		try {
			LogMyAppUsage(context, context.getPackageName(), action, detail);
		} catch (Exception ex) {
			MyLog.HandleException(context, ex);
		}
	}
}
