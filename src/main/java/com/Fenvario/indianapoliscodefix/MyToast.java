/*
 * Shows a toast, short or long, centred in the middle or at the bottom of the screen; each public
 * method only picks a duration and a gravity and hands them to Show.
 */
package com.Fenvario.indianapoliscodefix;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {

	public static void ShowCenteredMiddleShort(Context context, String msg) {
		Show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	public static void ShowCenteredMiddleLong(Context context, String msg) {
		Show(context, msg, Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public static void ShowCenteredBottomShort(Context context, String msg) {
		Show(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public static void ShowCenteredBottomLong(Context context, String msg) {
		Show(context, msg, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	private static void Show(Context context, String msg, int duration, int gravity) {
		Toast toast = Toast.makeText(context, msg, duration);
		// Zero offsets leave the toast where the gravity alone places it.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
