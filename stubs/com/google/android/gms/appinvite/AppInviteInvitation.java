/*
 * Stand-in for the app-invite service, which signs in to Google and is not rebuilt here: the
 * invite intent carries the title, message and deep link, and its result carries the ids of the
 * invitations sent.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

	public static final String ACTION_INVITE = "com.google.android.gms.appinvite.INVITE";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_INVITATION_IDS = "invitation_ids";

	public static class IntentBuilder {

		private final Intent intent = new Intent(ACTION_INVITE);

		public IntentBuilder(CharSequence title) {
			intent.putExtra(EXTRA_TITLE, title);
		}

		public IntentBuilder setMessage(CharSequence message) {
			intent.putExtra(EXTRA_MESSAGE, message);
			return this;
		}

		public IntentBuilder setDeepLink(Uri deepLink) {
			intent.setData(deepLink);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}

	/** The ids that the invite result carries, or none. */
	public static String[] getInvitationIds(int resultCode, Intent data) {
		String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
		return ids == null ? new String[0] : ids;
	}
}
