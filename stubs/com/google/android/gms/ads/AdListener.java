/*
 * Stand-in for the ads SDK (see AdRequest): told when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
