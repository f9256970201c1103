/*
 * Tests for the pending-contacts screen, run under Robolectric through Device helpers. setUp seeds
 * contacts from a CSV and launches MainActivity. openPending opens the list past the optional
 * backup prompt, and row/rowText read list rows straight from the adapter. The tests then check
 * the flat and grouped counts, the group-to-filter hand-off, the one-time interstitial on back,
 * and the chart totals after one contact is updated.
 */
package com.Fenvario.indianapoliscodefix;

import static com.Fenvario.indianapoliscodefix.Device.answer;
import static com.Fenvario.indianapoliscodefix.Device.click;
import static com.Fenvario.indianapoliscodefix.Device.dialog;
import static com.Fenvario.indianapoliscodefix.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PendingContactsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Device.start();
		// Contacts are added before launch, so MainActivity starts with them already present.
		Device.addContacts("stubs/contacts.csv");
		main = Device.launch().get();
	}

	private PendingContacts openPending() throws Exception {
		click(main, R.id.btnPending);
		// The backup prompt may not appear, so it is answered only when the shown dialog carries
		// that exact message.
		if (shadowOf(dialog()).getMessage().equals(main.getString(R.string.lblBackupBeforePending))) {
			answer(AlertDialog.BUTTON_NEGATIVE);
		}
		return Device.next(PendingContacts.class);
	}

	private static View row(PendingContacts pending, int position) {
		ListView lv = (ListView) pending.findViewById(R.id.lvPending);
		// Passing a null convertView makes the adapter build a fresh row for any position, so rows
		// can be read without laying out the ListView.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pendingListsTheSevenDigitLocalNumbersAfterTheBackupPrompt() throws Exception {
		click(main, R.id.btnPending);
		assertEquals(main.getString(R.string.lblBackupBeforePending), shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_NEGATIVE);
		PendingContacts pending = Device.next(PendingContacts.class);

		// Four seeded contacts qualify, and the names below are checked in the order the adapter
		// lists them.
		assertEquals("Count : 4", text(pending, R.id.txtCount));
		String[] names = { "Alice Smith", "Bob Jones", "Dan Brown", "Carol White" };
		for (int i = 0; i < names.length; i++) {
			assertEquals("Name : " + names[i], rowText(row(pending, i), R.id.contact_name));
		}
		assertEquals("Number : (636) 482-1", rowText(row(pending, 3), R.id.phone_number));

		// The second click goes straight to PendingContacts with no answer, so the backup prompt
		// must not come back after it was declined once.
		pending.finish();
		click(main, R.id.btnPending);
		Device.next(PendingContacts.class);
	}

	@Test
	public void groupsKeepTheChoiceAndOpenTheFilterSetToTheGroup() throws Exception {
		PendingContacts pending = openPending();
		((CheckBox) pending.findViewById(R.id.chkShowInGroup)).performClick();
		// settle lets the checkbox handler regroup the list before the count is read.
		Device.settle();
		assertEquals("Group Count : 2", text(pending, R.id.txtCount));
		// A newly opened screen starts checked, so the grouping choice outlives the screen that
		// set it.
		assertTrue(((CheckBox) openPending().findViewById(R.id.chkShowInGroup)).isChecked());

		View group = row(pending, 1);
		// The prefix is taken from the row itself with its label stripped, so the filter check
		// below needs no hard-coded value.
		String prefix = rowText(group, R.id.lblStartingWith).replace("Nos. starting With : ", "");
		assertEquals("And having Length : 7", rowText(group, R.id.lblLength));
		assertEquals("Count : 2", rowText(group, R.id.lblCount));
		group.findViewById(R.id.btnAllowUpdate).performClick();

		FilterActivity filter = Device.next(FilterActivity.class);
		assertTrue(((CheckBox) filter.findViewById(R.id.chkStartsWith)).isChecked());
		assertEquals(prefix, text(filter, R.id.txtStartsWith));
		assertTrue(((CheckBox) filter.findViewById(R.id.chkLength)).isChecked());
		assertEquals("7", text(filter, R.id.txtLength));
		assertEquals("Count : 2", text(filter, R.id.txtFilterCount));
	}

	@Test
	public void backShowsTheInterstitialOnceToUnpaidUsers() throws Exception {
		PendingContacts pending = openPending();
		// The flag starts false for a fresh install and is set by the first back press, which also
		// finishes the screen.
		assertFalse(MySharedPreference.GetStatus(pending, "IsInterstitialAdSown"));
		pending.onBackPressed();
		assertTrue(MySharedPreference.GetStatus(pending, "IsInterstitialAdSown"));
		assertTrue(pending.isFinishing());
	}

	@Test
	public void chartShowsEachCountAgainstAllContacts() throws Exception {
		DatabaseHandler db = new DatabaseHandler(main);
		// Only the first pending contact gets a new number, which moves it from pending to updated
		// (3 and 1 below).
		List<MyContact> first = db.GetPendingContacts(main).subList(0, 1);
		first.get(0).setModifiedPhoneNumber("3175551234");
		db.UpdateContacts(main, first);

		click(openPending(), R.id.btnChart);
		ChartActivity chart = Device.next(ChartActivity.class);
		assertEquals("Pending : 3", text(chart, R.id.lblPendingCount));
		assertEquals("Updated : 1", text(chart, R.id.lblUpdatedCount));
		assertEquals("International format : 3", text(chart, R.id.lblInternationalCount));
		assertEquals("Other : 1", text(chart, R.id.lblOtherCount));
		ProgressBar bar = (ProgressBar) chart.findViewById(R.id.barPending);
		// The bar's maximum is the total count of 10 and its progress the 3 still pending.
		assertEquals(10, bar.getMax());
		assertEquals(3, bar.getProgress());
	}
}
