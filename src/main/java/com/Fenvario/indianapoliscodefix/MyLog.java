package com.Fenvario.indianapoliscodefix;

import android.content.Context;
import android.util.Log;

/**
 * The app's logging. Messages may be null (callers pass ex.getMessage()), so each is turned into
 * text before it is logged.
 */
public class MyLog {

	private static final String TAG = "indianapoliscodefix";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String label, String msg) {
		Log.d(TAG, label + " " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String label, String msg) {
		Log.e(TAG, label + " " + msg);
	}

	public static void HandleException(Context context, Exception ex) {
		Log.e(TAG, context.getPackageName() + " : " + ex, ex);
	}
}
