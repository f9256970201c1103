/*
 * Stand-in for the in-app billing library: the store's billing service is not rebuilt here. It
 * has only the members MainActivity calls and answers as a store where nothing is listed or
 * bought: the user stays unpaid.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

	/** The error reported for a purchase: this store has no item to sell. */
	public static final int ITEM_UNAVAILABLE = 4;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private final IBillingHandler handler;

	/** Reports onBillingInitialized on the main looper, after the constructor has returned. */
	public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
		this.handler = handler;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BillingProcessor.this.handler.onBillingInitialized();
			}
		});
	}

	public static boolean isIabServiceAvailable(Context context) {
		return true;
	}

	public SkuDetails getPurchaseListingDetails(String productId) {
		return null;
	}

	public TransactionDetails getPurchaseTransactionDetails(String productId) {
		return null;
	}

	public boolean isPurchased(String productId) {
		return false;
	}

	public List<String> listOwnedProducts() {
		return new ArrayList<String>();
	}

	public List<String> listOwnedSubscriptions() {
		return new ArrayList<String>();
	}

	public boolean purchase(Activity activity, String productId) {
		handler.onBillingError(ITEM_UNAVAILABLE, null);
		return false;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
	}
}
