package com.Fenvario.indianapoliscodefix;

import android.content.Context;

/**
 * Boolean flags kept in the same preference file as Utility's. A flag that was never set reads as
 * false.
 */
public class MySharedPreference {

	public static final String InitialDemo = "InitialDemo";
	public static final String SecondDemo = "SecondDemo";

	private static final String PREFERENCE_FILE = "com.Fenvario.indianapoliscodefix";

	public static boolean GetStatus(Context context, String key) {
		return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_MULTI_PROCESS).getBoolean(key, false);
	}

	public static void SetStatus(Context context, String key, boolean value) {
		context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).commit();
	}
}
