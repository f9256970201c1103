/*
 * Runs as a JUnit test to show the app's first screen without a phone. It loads the contacts file
 * into the device, launches MainActivity and waits for its first backup. It then prints the title,
 * every button's text, each alert dialog still showing and the latest toast.
 */
package com.Fenvario.indianapoliscodefix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: MainActivity launched in Robolectric as on a phone whose contacts come from the file
 * named by -Dcontacts (stubs/contacts.csv by default). Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Device.start();
		Device.addContacts(System.getProperty("contacts", "stubs/contacts.csv"));
		MainActivity activity = Device.launch().get();

		System.out.println("Screen: " + activity.getTitle());
		PrintButtons(activity.findViewById(android.R.id.content));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also holds dialogs that were dismissed, so only those still showing
			// are printed.
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				ShadowAlertDialog shown = Shadows.shadowOf((AlertDialog) dialog);
				System.out.println("Dialog: " + shown.getTitle() + "\n" + shown.getMessage());
			}
		}
		if (Device.toast() != null) {
			System.out.println("Toast: " + Device.toast());
		}
	}

	private static void PrintButtons(View view) {
		// Walks the view tree depth first; CheckBox is a subclass of Button, so checkboxes are
		// printed too.
		if (view instanceof Button) {
			System.out.println("Button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				PrintButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
