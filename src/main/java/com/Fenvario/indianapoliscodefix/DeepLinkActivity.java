package com.Fenvario.indianapoliscodefix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.appinvite.AppInviteReferral;

/**
 * Started by MainActivity with an intent that carries an invitation referral: it keeps the id of
 * the accepted invitation, which raises Utility.GetAllowedCount, and closes.
 */
public class DeepLinkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (AppInviteReferral.hasReferral(intent)) {
				String invitationId = AppInviteReferral.getInvitationId(intent);
				new DatabaseHandler(this).SaveMyInvitationId(invitationId);
				LogAppUsage.LogMyAppUsageSafe(this, "InvitationAccepted", invitationId);
				MyToast.ShowCenteredMiddleLong(this, getString(R.string.lblInvitationAccepted));
			}
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
		finish();
	}
}
