/*
 * Checks, under Robolectric, how the free allowance grows and that bulk updates and reverts reach
 * every phone contact.
 */
package com.Fenvario.indianapoliscodefix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules that the jobs rest on: the free allowance and the provider's batches.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void allowanceAddsRatingEachInvitationAndAnAcceptedInvitation() {
		DatabaseHandler db = new DatabaseHandler(context);
		// An unrated user with no invitations starts at 100; rating adds 100.
		assertEquals(100, Utility.GetAllowedCount(context));
		Utility.SetIsAreadyRated(context, true);
		assertEquals(200, Utility.GetAllowedCount(context));
		db.SaveInvitationsInDB(new String[] { "a", "b", "c" });
		db.SaveInvitationsInDB(new String[] { "a" });
		// Saving "a" a second time adds nothing, so each distinct sent invitation adds 100: 200 +
		// 3 × 100 = 500.
		assertEquals(500, Utility.GetAllowedCount(context));
		db.SaveMyInvitationId("mine");
		db.SaveMyInvitationId("other");
		// Accepted invitations add 100 in all, not 100 per id: two different ids take the
		// allowance only from 500 to 600.
		assertEquals(600, Utility.GetAllowedCount(context));
	}

	@Test
	public void updatesGoToThePhoneInBatchesOf300AndAllAreCounted() {
		Device.start();
		for (int i = 0; i < 650; i++) {
			Device.addContact("Person " + i, String.valueOf(5550000 + i));
		}
		DatabaseHandler db = new DatabaseHandler(context);
		db.SaveContactsInDB(db.GetEveryContactFromPhone(context));
		List<MyContact> pending = db.GetPendingContacts(context);
		for (MyContact contact : pending) {
			contact.setModifiedPhoneNumber("317" + contact.getInitialPhoneNumber());
		}

		// 650 contacts need batches of 300, 300 and 50, so a count of 650 shows the last partial
		// batch is written too.
		assertEquals(650, db.UpdateContacts(context, pending));
		assertEquals(650, db.GetUpdatedContactsCount());
		assertEquals(0, db.GetPendingContactsCount(context));
		// Person 0 gets 317 in front of 5550000, and the last contact, 5550000 + 649, is reached
		// as well.
		assertEquals("3175550000", Device.number("Person 0"));
		assertEquals("3175550649", Device.number("Person 649"));

		// Reverting writes the backed-up numbers back to the phone and clears the updated flag of
		// all 650 contacts.
		assertEquals(650, db.RevertContacts(context, db.GetAllUpdatedContactsFromDB()));
		assertEquals(0, db.GetUpdatedContactsCount());
		assertEquals("5550649", Device.number("Person 649"));
	}
}
