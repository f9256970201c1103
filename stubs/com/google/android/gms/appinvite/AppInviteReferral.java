/*
 * Stand-in for the app-invite service's referral (see AppInviteInvitation): an intent has a
 * referral when it carries an invitation id. The store's install-referrer broadcast carries it in
 * its "referrer" extra as "invitation_id=ID".
 */
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteReferral {

	public static final String EXTRA_INVITATION_ID = "invitation_id";

	public static boolean hasReferral(Intent intent) {
		return intent != null && intent.getStringExtra(EXTRA_INVITATION_ID) != null;
	}

	public static String getInvitationId(Intent intent) {
		return intent.getStringExtra(EXTRA_INVITATION_ID);
	}

	/** Copies the referral of the install-referrer broadcast onto target and returns target. */
	public static Intent addPlayStoreReferrerToIntent(Intent referrerIntent, Intent target) {
		String referrer = referrerIntent.getStringExtra("referrer");
		if (referrer != null) {
			String id = Uri.parse("?" + Uri.decode(referrer)).getQueryParameter(EXTRA_INVITATION_ID);
			if (id != null) {
				target.putExtra(EXTRA_INVITATION_ID, id);
			}
		}
		return target;
	}
}
