package com.Fenvario.indianapoliscodefix;

/**
 * The pro item and the purchase state that the billing callbacks set.
 */
public class G {

	public static final String SKU_PRO = "indianapoliscodefix_pro";

	// The free allowance and the interstitial apply while the pro item is not purchased.
	public static final boolean IsPurchaseMust = true;

	private static boolean IsPurchased = false;

	public static boolean GetIsPurchased() {
		return IsPurchased;
	}

	public static void SetIsPurchased(boolean value) {
		IsPurchased = value;
	}

	/**
	 * The publisher's licence key for in-app billing is not part of this project, so there is none
	 * to return.
	 */
	public static String getApplicationKey() {
		return null;
	}
}
