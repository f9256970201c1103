package com.Fenvario.indianapoliscodefix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.android.providers.contacts.ContactsStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone as the tests and Launch use it: the contacts stand-in registered, and the app's
 * AsyncTasks run on one background thread, so that they can be waited for.
 */
class Device {

	private static final ExecutorService background = Executors.newSingleThreadExecutor();

	static void start() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.DISPLAY_NAME, name);
		values.put(ContactsContract.Data.DATA1, number);
		resolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/** Adds the contacts of a file of "name,number" lines. */
	static void addContacts(String csvPath) throws Exception {
		for (String line : Files.readAllLines(Paths.get(csvPath))) {
			if (!line.trim().isEmpty()) {
				String[] fields = line.split(",", 2);
				addContact(fields[0].trim(), fields[1].trim());
			}
		}
	}

	/** Waits until the background tasks and what they post to the main thread have run. */
	static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			background.submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The number that the phone holds for the contact of that name. */
	static String number(String name) {
		String[] projection = { ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		try (Cursor cursor = resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
			while (cursor.moveToNext()) {
				if (name.equals(cursor.getString(0))) {
					return cursor.getString(1);
				}
			}
		}
		return null;
	}

	/** Starts MainActivity and lets its first-launch backup finish. */
	static ActivityController<MainActivity> launch() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	/** Starts the activity that the app asked for last, as the system would. */
	static <T extends Activity> T next(Class<T> activityClass) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		settle();
		return activity;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog and waits for what it starts. */
	static void answer(int whichButton) throws Exception {
		dialog().getButton(whichButton).performClick();
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}
}
