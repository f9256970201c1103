package com.Fenvario.indianapoliscodefix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.appinvite.AppInviteReferral;

/**
 * Receives the store's install referrer and hands its referral on as the local deep-link broadcast
 * that MainActivity listens for while it is visible.
 */
public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent deepLinkIntent = AppInviteReferral.addPlayStoreReferrerToIntent(intent,
				new Intent(context.getString(R.string.action_deep_link)));
		LocalBroadcastManager.getInstance(context).sendBroadcast(deepLinkIntent);
	}
}
