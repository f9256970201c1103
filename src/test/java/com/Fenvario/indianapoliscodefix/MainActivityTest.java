/*
 * Tests MainActivity's buttons, menu and result callbacks against a phone whose ten contacts come
 * from stubs/contacts.csv. Each test starts from a fresh launch whose first backup has already
 * finished. It then clicks a button and answers its dialog. Finally it reads what follows: the
 * toast, the dialog, the started intent, the phone's numbers or the allowance.
 */
package com.Fenvario.indianapoliscodefix;

import static com.Fenvario.indianapoliscodefix.Device.answer;
import static com.Fenvario.indianapoliscodefix.Device.click;
import static com.Fenvario.indianapoliscodefix.Device.dialog;
import static com.Fenvario.indianapoliscodefix.Device.text;
import static com.Fenvario.indianapoliscodefix.Device.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.start();
		Device.addContacts("stubs/contacts.csv");
		main = Device.launch().get();
	}

	@Test
	public void startBacksUpSilentlyCountsPendingAndHelpsUntilPressed() throws Exception {
		// The first launch backs up all ten contacts without a toast, and four of them are
		// pending.
		assertEquals(10, new DatabaseHandler(main).GetContactsCount());
		assertNull(toast());
		assertTrue(text(main, R.id.btnPending).endsWith("( Count : 4 )"));

		AlertDialog help = dialog();
		assertEquals(main.getString(R.string.steps), shadowOf(help).getTitle());
		int shown = ShadowDialog.getShownDialogs().size();
		main.invalidateOptionsMenu();
		Device.settle();
		// Until its positive button is pressed, the steps dialog comes back whenever the menu is
		// rebuilt; after that, rebuilding the menu shows no further dialog.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		answer(AlertDialog.BUTTON_POSITIVE);
		main.invalidateOptionsMenu();
		Device.settle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void backupSavesThePhonesContactsAndAsksWhenABackupExists() throws Exception {
		Device.addContact("Kim Long", "555-0000");
		click(main, R.id.btnBackup);
		Device.settle();
		// One more contact makes 11; the toast gives the count, the saved label and then the time
		// taken. The new number counts as pending, so 4 becomes 5.
		assertTrue(toast(), toast().startsWith("11" + main.getString(R.string.lblContactsSaved) + "( in "));
		assertTrue(text(main, R.id.btnPending).endsWith("( Count : 5 )"));

		Device.addContact("Lee Park", "555-0001");
		click(main, R.id.btnBackup);
		// Once a backup exists, backing up asks first; agreeing saves all 12 contacts afresh.
		assertEquals(main.getString(R.string.lblWillDelete), shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(toast().startsWith("12" + main.getString(R.string.lblContactsSaved)));
	}

	@Test
	public void restoreWritesTheInitialNumbersBack() throws Exception {
		click(main, R.id.btnRestore);
		// With no contact updated yet, restore only shows a toast.
		assertEquals(main.getString(R.string.lblNothingToRevert), toast());

		DatabaseHandler db = new DatabaseHandler(main);
		// Two pending contacts are updated directly through DatabaseHandler, without
		// FilterActivity.
		List<MyContact> pending = db.GetPendingContacts(main).subList(0, 2);
		pending.get(0).setModifiedPhoneNumber("3175551234");
		pending.get(1).setModifiedPhoneNumber("3175559876");
		db.UpdateContacts(main, pending);
		assertEquals("3175551234", Device.number("Alice Smith"));

		click(main, R.id.btnRestore);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The count of reverted contacts is shown in a dialog, and the phone again holds the
		// numbers as they were backed up, separators included.
		assertEquals("2" + main.getString(R.string.lblContactsReverted), shadowOf(dialog()).getMessage());
		assertEquals("555-1234", Device.number("Alice Smith"));
		assertEquals("555 9876", Device.number("Bob Jones"));
		assertEquals(0, db.GetUpdatedContactsCount());
	}

	@Test
	public void rateOpensTheStoreAndRecordsTheRating() {
		click(main, R.id.btnRate);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.Fenvario.indianapoliscodefix", store.getDataString());
		// Opening the store counts as rating, so the allowance goes from 100 to 200.
		assertEquals(200, Utility.GetAllowedCount(main));
	}

	@Test
	public void shareOffersTheShareText() {
		click(main, R.id.btnShare);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.lblShareMessage), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void otherAppsSearchesTheStore() {
		assertTrue(shadowOf(main).clickMenuItem(R.id.menuOtherApps));
		assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void buyReportsTheStoresErrorUntilAPurchaseArrives() {
		assertEquals("Buy", text(main, R.id.btnBuy));
		click(main, R.id.btnBuy);
		// Before any purchase, pressing the button shows the billing error toast.
		assertEquals("Billing error. Please try again later.", toast());

		TransactionDetails details = new TransactionDetails();
		details.purchaseInfo = new PurchaseInfo();
		main.onProductPurchased(G.SKU_PRO, details);
		// The purchase callback relabels the button and disables it.
		assertTrue(text(main, R.id.btnBuy).startsWith("Purchased."));
		assertFalse(main.findViewById(R.id.btnBuy).isEnabled());
	}

	@Test
	public void inviteTurnsTheSentInvitationsIntoCredits() {
		click(main, R.id.btnInvite);
		ShadowActivity.IntentForResult invite = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AppInviteInvitation.ACTION_INVITE, invite.intent.getAction());

		Intent sent = new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] { "a", "b", "c" });
		shadowOf(main).receiveResult(invite.intent, Activity.RESULT_OK, sent);
		assertEquals("300 credits added.", toast());
		// Three sent ids are worth 300 credits: 100 + 300 = 400.
		assertEquals(400, Utility.GetAllowedCount(main));

		shadowOf(main).receiveResult(invite.intent, Activity.RESULT_CANCELED, null);
		// A cancelled invitation shows the failure toast.
		assertEquals("Invitation failed", toast());
	}

	@Test
	public void acceptedInvitationsFromTheLaunchAndTheStoreReferrerAreKept() throws Exception {
		Intent launch = new Intent(main, MainActivity.class).putExtra(AppInviteReferral.EXTRA_INVITATION_ID, "first");
		// A launch intent that carries an invitation id makes MainActivity start DeepLinkActivity,
		// which stores the id.
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		Device.next(DeepLinkActivity.class);
		assertEquals(main.getString(R.string.lblInvitationAccepted), toast());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(main.getPackageName()).putExtra("referrer", "invitation_id%3Dsecond"));
		// The broadcast reaches ReferrerReceiver, which sends it on locally; idling the main
		// looper delivers both broadcasts, so MainActivity can start DeepLinkActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Device.next(DeepLinkActivity.class);
		assertEquals(Arrays.asList("first", "second"), new DatabaseHandler(main).GetMyInvitationId());
		// Both ids are kept, yet the allowance is only 200: accepted invitations add 100 once, not
		// 100 per id.
		assertEquals(200, Utility.GetAllowedCount(main));
	}
}
