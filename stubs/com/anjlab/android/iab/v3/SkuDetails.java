/*
 * Stand-in for the in-app billing library's listing of an item (see BillingProcessor): the fields
 * MainActivity reads.
 */
package com.anjlab.android.iab.v3;

public class SkuDetails {

	public String priceText;
	public Double priceValue;
	public long priceLong;
}
