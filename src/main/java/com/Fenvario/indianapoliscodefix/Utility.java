/*
 * Computes an allowed count and stores two boolean flags in a shared preferences file named after
 * the package. GetAllowedCount reads the rated flag and two invitation lists from the database,
 * while each getter and setter pair reads or writes a single key, opening the file with
 * MODE_MULTI_PROCESS on Honeycomb and later and MODE_PRIVATE before.
 */
package com.Fenvario.indianapoliscodefix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Utility {

	/**
	 * Starts at 100 and adds 100 if rated, 100 per invitation id and 100 if any accepted
	 * invitation exists; for example, rated with 2 ids and 1 accepted gives 100+100+200+100 = 500.
	 */
	public static int GetAllowedCount(Context context) {
		int toReturn = 100;
		DatabaseHandler db = new DatabaseHandler(context);
		if (GetIsAlreadyRated(context)) {
			toReturn += 100;
		}
		// GetInvitationIdsFromDB is called again for the log and the sum, each call a separate
		// database read.
		if (db.GetInvitationIdsFromDB().size() > 0) {
			MyLog.d("Invitations Count ",
					String.valueOf(db.GetInvitationIdsFromDB().size()));
			toReturn += (100 * db.GetInvitationIdsFromDB().size());
		}
		if (db.GetMyInvitationId().size() > 0) {
			MyLog.d("My accepted Invitation count ",
					String.valueOf(db.GetMyInvitationId().size()));
			toReturn += 100;
		}
		return toReturn;
	}

	public static boolean GetIsAlreadyRated(Context context) {
		final SharedPreferences prefs;
		boolean booleanValue;
		// Both branches read the same key from the same file and differ only in the open mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix",
					Context.MODE_MULTI_PROCESS);
			// Defaults to false when the key has never been written.
			Boolean IsAlreadyRated = prefs.getBoolean("IsUserRated", false);
			booleanValue = IsAlreadyRated.booleanValue();
		} else {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix", Context.MODE_PRIVATE);
			Boolean IsAlreadyRated = prefs.getBoolean("IsUserRated", false);
			booleanValue = IsAlreadyRated.booleanValue();
		}
		return booleanValue;
	}

	public static void SetIsAreadyRated(Context context, boolean value) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix",
					Context.MODE_MULTI_PROCESS);
			editor = prefs.edit();
			editor.putBoolean("IsUserRated", value);
			// commit writes synchronously, so the value is stored before the method returns.
			editor.commit();
		} else {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix", Context.MODE_PRIVATE);
			editor = prefs.edit();
			editor.putBoolean("IsUserRated", value);
			editor.commit();
		}
	}

	// Get and set methods for IsEncourageInvitationShowed
	public static boolean GetIsEncourageInvitationShowed(Context context) {
		final SharedPreferences prefs;
		boolean booleanValue;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix",
					Context.MODE_MULTI_PROCESS);
			// Reads the "IsEncouragedInvitation" key, which SetIsEncourageShowed writes.
			Boolean IsAlreadyShown = prefs.getBoolean("IsEncouragedInvitation",
					false);
			booleanValue = IsAlreadyShown.booleanValue();
		} else {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix", Context.MODE_PRIVATE);
			Boolean IsAlreadyShown = prefs.getBoolean("IsEncouragedInvitation",
					false);
			booleanValue = IsAlreadyShown.booleanValue();
		}
		return booleanValue;
	}

	/**
	 * Writes the key read by GetIsEncourageInvitationShowed despite the different method name.
	 */
	public static void SetIsEncourageShowed(Context context, boolean value) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix",
					Context.MODE_MULTI_PROCESS);
			editor = prefs.edit();
			editor.putBoolean("IsEncouragedInvitation", value);
			editor.commit();
		} else {
			prefs = context.getSharedPreferences(
					"com.Fenvario.indianapoliscodefix", Context.MODE_PRIVATE);
			editor = prefs.edit();
			editor.putBoolean("IsEncouragedInvitation", value);
			editor.commit();
		}

	}
}
