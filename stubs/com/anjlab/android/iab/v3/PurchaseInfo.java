/*
 * Stand-in for the in-app billing library's raw purchase data (see BillingProcessor).
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

	public String responseData;
}
