/*
 * Drives FilterActivity as a user would. MainActivity's prepend button opens it once its backup
 * prompt is declined; the test then sets the filters and the code, presses the buttons, and reads
 * back the phone's numbers and MainActivity's counts. The second test checks that an unpaid user
 * cannot update more contacts than the allowance, and can once the pro item is bought.
 */
package com.Fenvario.indianapoliscodefix;

import static com.Fenvario.indianapoliscodefix.Device.answer;
import static com.Fenvario.indianapoliscodefix.Device.click;
import static com.Fenvario.indianapoliscodefix.Device.dialog;
import static com.Fenvario.indianapoliscodefix.Device.text;
import static com.Fenvario.indianapoliscodefix.Device.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

	@Before
	public void setUp() {
		Device.start();
	}

	/**
	 * The prepend button first offers a backup; pressing the negative button skips it and lets the
	 * app start FilterActivity.
	 */
	private static FilterActivity openFilter(MainActivity main) throws Exception {
		click(main, R.id.btnPrepend);
		assertEquals(main.getString(R.string.lblBackupBeforePrepend), shadowOf(dialog()).getMessage());
		answer(AlertDialog.BUTTON_NEGATIVE);
		return Device.next(FilterActivity.class);
	}

	private static void type(FilterActivity filter, int id, String text) {
		((EditText) filter.findViewById(id)).setText(text);
	}

	@Test
	public void prependWritesTheCodeToTheFilteredContactsAndRestoreRevertsIt() throws Exception {
		Device.addContacts("stubs/contacts.csv");
		ActivityController<MainActivity> controller = Device.launch();
		MainActivity main = controller.get();
		FilterActivity filter = openFilter(main);

		((CheckBox) filter.findViewById(R.id.chkStartsWith)).setChecked(true);
		// Only the stripped numbers that begin with 55 pass, and two contacts of the file do.
		type(filter, R.id.txtStartsWith, "55");
		type(filter, R.id.txtCode, "317");
		click(filter, R.id.btnShow);
		assertEquals("Count : 2", text(filter, R.id.txtFilterCount));
		ListView lv = (ListView) filter.findViewById(R.id.lvFilter);
		TextView newNumber = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.phone_number_new);
		// 555-1234 loses its separator and becomes 5551234, and the code 317 goes in front of it.
		assertEquals("New Number : 3175551234", newNumber.getText().toString());

		click(filter, R.id.btnUpdate);
		Device.settle();
		assertEquals("2" + main.getString(R.string.lblUpdated), toast());
		// Updated contacts are no longer pending, so the list rebuilt after the task is empty.
		assertEquals("Count : 0", text(filter, R.id.txtFilterCount));
		assertEquals("3175551234", Device.number("Alice Smith"));
		assertEquals("3175559876", Device.number("Bob Jones"));
		// A number that does not begin with 55 is left as it was.
		assertEquals("(636) 482-1", Device.number("Carol White"));
		// Pausing and resuming MainActivity makes it show the pending count again, now down from 4
		// to 2.
		controller.pause().resume();
		assertTrue(text(main, R.id.btnPending).endsWith("( Count : 2 )"));

		click(main, R.id.btnRestore);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("555-1234", Device.number("Alice Smith"));
		assertEquals("555 9876", Device.number("Bob Jones"));
	}

	@Test
	public void unpaidUsersUpdateOnlyWithinTheAllowanceUntilTheyBuy() throws Exception {
		// 101 contacts is one more than an unpaid user's allowance of 100.
		for (int i = 0; i < 101; i++) {
			Device.addContact("Person " + i, String.valueOf(5550000 + i));
		}
		MainActivity main = Device.launch().get();
		FilterActivity filter = openFilter(main);
		click(filter, R.id.btnUpdate);
		// With no code entered, a toast asks for one and no update starts.
		assertEquals(main.getString(R.string.lblEnterCode), toast());

		type(filter, R.id.txtCode, "317");
		click(filter, R.id.btnUpdate);
		Device.settle();
		// No filter is checked, so all 101 contacts are listed; 100 allowed minus 0 updated leaves
		// 100, fewer than 101, so only the dialog shows and the phone keeps its numbers.
		assertEquals("100" + main.getString(R.string.lblFreeLeft), shadowOf(dialog()).getMessage());
		assertEquals("5550000", Device.number("Person 0"));

		TransactionDetails details = new TransactionDetails();
		details.purchaseInfo = new PurchaseInfo();
		main.onProductPurchased(G.SKU_PRO, details);
		// After the purchase callback the allowance no longer blocks the update, and all 101
		// contacts are written.
		click(filter, R.id.btnUpdate);
		Device.settle();
		assertEquals("101" + main.getString(R.string.lblUpdated), toast());
		assertEquals("3175550100", Device.number("Person 100"));
	}
}
