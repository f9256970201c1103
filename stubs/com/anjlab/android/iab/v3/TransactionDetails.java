/*
 * Stand-in for the in-app billing library's record of a purchase (see BillingProcessor): the
 * fields MainActivity reads.
 */
package com.anjlab.android.iab.v3;

import java.util.Date;

public class TransactionDetails {

	public String productId;
	public String orderId;
	public String purchaseToken;
	public Date purchaseTime;
	public PurchaseInfo purchaseInfo;
}
