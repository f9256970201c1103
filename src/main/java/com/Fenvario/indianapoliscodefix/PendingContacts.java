/*
 * Lists pending contacts read from the local database, either one row per contact or grouped by
 * number prefix and length, depending on a checkbox whose state is kept in shared preferences
 * under "IsGroupChecked". Both onResume and the checkbox handler call BindPage, which runs an
 * AsyncTask: it shows a progress dialog, loads the chosen list into a copy field off the UI
 * thread, then refills the adapter lists on the UI thread and binds a fresh MyAdapter to the
 * ListView. MyAdapter checks the same checkbox on every call to pick its list and row layout, so
 * the checkbox state must match what was loaded. A grouped row's button opens FilterActivity with
 * the group's prefix and length, and pressing back can show an interstitial ad before the activity
 * closes.
 */
package com.Fenvario.indianapoliscodefix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class PendingContacts extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Set to this activity in onCreate and used for dialogs, preference access and database
	 * handlers.
	 */
	Context context;
	/**
	 * The copy lists are replaced wholesale by the background loaders, while the two adapter lists
	 * below are the only lists MyAdapter reads; they are refilled in place on the UI thread.
	 */
	List<MyContact> lstContactscopy = new ArrayList<MyContact>();
	List<PendingContactsCategory> lstContactGroupcopy = new ArrayList<PendingContactsCategory>();
	List<MyContact> lstContactsAdapter = new ArrayList<MyContact>();
	List<PendingContactsCategory> lstContactGroupAdapter = new ArrayList<PendingContactsCategory>();
	MyAdapter ma;
	AdRequest adRequest;
	/**
	 * Assigned in onResume, so BindPage and MyAdapter, which both read it, depend on onResume
	 * having run first.
	 */
	CheckBox chkShowinGroup;
	/**
	 * Shared with the AsyncTask in BindPage: onPreExecute creates it and onPostExecute dismisses
	 * it.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_contacts);
		context = this;
		adRequest = new AdRequest.Builder()
				// for emulator
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();
		// Loading starts at creation so the ad has time to arrive before onBackPressed checks
		// isLoaded.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}
		});
		// The help dialog is shown from onCreate, while the list itself is loaded from onResume.
		ShowInitialNavigation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			chkShowinGroup = (CheckBox) findViewById(R.id.chkShowInGroup);
			// The saved grouping choice is restored before BindPage because the task and adapter
			// branch on this checkbox.
			chkShowinGroup.setChecked(GetIsChecked());
			BindPage();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	/**
	 * The dialog appears while the SecondDemo flag is false; only the OK button sets the flag, so
	 * dismissing it another way shows it again on the next onCreate.
	 */
	public void ShowInitialNavigation() {
		if (!MySharedPreference.GetStatus(context,
				MySharedPreference.SecondDemo)) {
			// Logging failures are swallowed so the help dialog is still shown.
			try {
				LogAppUsage.LogMyAppUsage(context, context.getPackageName(),
						"PendingContactDemoHelpShowed", "Nothing");
			} catch (Exception ex) {
			}
			String Title, msg;
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			Title = "Steps to use this App.";
			msg = "This screen shows all the pending contacts.\n\n You can group similar contacts by checking the 'Show in groups' checkbox for bulk updation.\n\n This checkbox is on the top right.";
			alertDialog.setTitle(Title);
			alertDialog.setMessage(msg);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MySharedPreference.SetStatus(context,
							MySharedPreference.SecondDemo, true);
				}
			});

			alertDialog.show();
		}
	}

	public void getPendingContacts(ContentResolver cr) {

		// Called from the background task; it replaces lstContactscopy rather than mutating it, so
		// the adapter lists are unaffected until refreshList copies them.
		DatabaseHandler db = new DatabaseHandler(context);
		lstContactscopy = db.GetPendingContacts(context);
	}

	public void ButtonUpdateClicked(View v) {
	}

	public boolean GetIsChecked() {
		return MySharedPreference.GetStatus(context, "IsGroupChecked");
	}

	/**
	 * Writes the same "IsGroupChecked" key that GetIsChecked reads.
	 */
	public void SetIsChecked(boolean value) {
		MySharedPreference.SetStatus(context, "IsGroupChecked", value);
	}

	public void onShowInGroupsChecked(View v) {
		try {
			CheckBox c = (CheckBox) v;
			// The choice is saved before rebinding so the next onResume restores it.
			SetIsChecked(c.isChecked());
			BindPage();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	/**
	 * Each call starts a new task and a new progress dialog; the dialog's Cancel button only
	 * closes it and shows a toast, so the task keeps running and still rebinds the list.
	 */
	public void BindPage() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(context);
				pd.setTitle(getString(R.string.WaitProcessing));
				pd.setMessage(getString(R.string.DisplayWaitReadingContacts));
				// The dialog cannot be dismissed with back or an outside touch, only through the
				// Cancel button.
				pd.setCancelable(false);
				pd.setIndeterminate(false);
				pd.setButton(ProgressDialog.BUTTON_NEGATIVE,
						getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyToast.ShowCenteredMiddleShort(
										context,
										getString(R.string.CancelledByUser));
								dialog.dismiss();
							}
						});

				pd.show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// -1 means failure and 0 means success; onPostExecute shows an error toast on -1.
				int status = -1;

				try {
					// Reads the checkbox from the background thread to decide which loader runs.
					if (chkShowinGroup.isChecked()) {
						getPendingContactsGroups(getContentResolver());
					} else {
						getPendingContacts(getContentResolver());
					}
					// If loading throws, refreshList is skipped, so the lists keep the previous data
					// and onPostExecute reports the failure.
					refreshList();
					status = 0;

				} catch (Exception ex) {
					MyLog.HandleException(getApplicationContext(), ex);
				}

				return status;
			}

			// Posted to the UI thread because the adapter lists and ListView must only be changed
			// there.
			void refreshList() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing and refilling keeps the same list objects that any existing
						// adapter already holds.
						lstContactGroupAdapter.clear();
						lstContactGroupAdapter.addAll(lstContactGroupcopy);
						lstContactsAdapter.clear();
						lstContactsAdapter.addAll(lstContactscopy);
						ListView lv = (ListView) findViewById(R.id.lvPending);
						// A new adapter gets a new mCheckStates, so toggled rows are reset on
						// every rebind.
						ma = new MyAdapter();
						lv.setAdapter(ma);
						lv.setOnItemClickListener(PendingContacts.this);
						lv.setItemsCanFocus(false);
						lv.setTextFilterEnabled(true);
						ma.notifyDataSetChanged();
						lv.invalidateViews();
					}
				});
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (pd != null) {
					pd.dismiss();
				}
				// Even on failure the list below is rebound with whatever the adapter lists hold,
				// which may be data from an earlier load.
				if (result.intValue() == -1) {
					MyToast.ShowCenteredMiddleLong(context, getString(R.string.ErrorReadingContacts));
				}
				ListView lv = (ListView) findViewById(R.id.lvPending);
				// This second adapter replaces the one created in refreshList, again discarding
				// its check states.
				ma = new MyAdapter();
				lv.setAdapter(ma);
				lv.setOnItemClickListener(PendingContacts.this);
				lv.setItemsCanFocus(false);
				lv.setTextFilterEnabled(true);

				// The count comes from the copy list for the current mode; for example, three
				// loaded groups give "Group Count : 3".
				if (chkShowinGroup.isChecked()) {
					TextView tv = (TextView) findViewById(R.id.txtCount);
					tv.setVisibility(View.VISIBLE);
					String Text = "Group Count : "
							+ lstContactGroupcopy.size();
					tv.setText(Text);
					try {
						LogAppUsage.LogMyAppUsage(context,
								context.getPackageName(),
								"PendingGroupCount",
								String.valueOf(lstContactGroupcopy.size()));
					} catch (Exception e) {

					}

				} else {
					TextView tv = (TextView) findViewById(R.id.txtCount);
					tv.setVisibility(View.VISIBLE);
					String Text = "Count : " + lstContactscopy.size();
					tv.setText(Text);
					try {
						LogAppUsage.LogMyAppUsage(context,
								context.getPackageName(),
								"PendingContactsCount",
								String.valueOf(lstContactscopy.size()));
					} catch (Exception e) {

					}
				}
			}

		};
		task.execute((Void[]) null);
	}

	public void getPendingContactsGroups(ContentResolver cr) {

		DatabaseHandler db = new DatabaseHandler(context);
		// Replaces lstContactGroupcopy with the grouped rows that the adapter shows in grouped
		// mode.
		lstContactGroupcopy = db.GetPendingContactsByCategory(context);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private InterstitialAd interstitial;

	/**
	 * Every branch ends in super.onBackPressed, so the activity closes in all cases; the ad only
	 * adds an interstitial in front when the purchase check fails, the shown flag is false and the
	 * ad has loaded.
	 */
	@Override
	public void onBackPressed() {

		if (!G.GetIsPurchased()) {

			if (!MySharedPreference.GetStatus(context, "IsInterstitialAdSown")) {

				if (interstitial.isLoaded()) {
					// The flag is stored before show, so once it is true later back presses skip
					// the ad.
					MySharedPreference.SetStatus(context,
							"IsInterstitialAdSown", true);
					interstitial.show();
					super.onBackPressed();
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View empty = findViewById(R.id.emptyPending);
		ListView list = (ListView) findViewById(R.id.lvPending);
		list.setEmptyView(empty);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Flips the stored check state for the tapped position in either mode.
		ma.toggle(pos);
	}

	public void btnChartClicked(View v) {
		Intent intent = new Intent(this, ChartActivity.class);
		startActivity(intent);
	}

	/**
	 * Backs the ListView from whichever adapter list the checkbox selects and keeps per-row check
	 * states keyed by position.
	 */
	class MyAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Maps row position to checked state; positions never set read as false.
		 */
		private SparseBooleanArray mCheckStates;
		LayoutInflater mInflater;
		CheckBox cb;
		TextView tv;
		TextView tv1;

		MyAdapter() {

			// The list size is only an initial capacity hint for the sparse array.
			if (chkShowinGroup.isChecked()) {
				mCheckStates = new SparseBooleanArray(
						lstContactGroupAdapter.size());
			} else {
				mCheckStates = new SparseBooleanArray(
						lstContactsAdapter.size());
			}

			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Evaluated on each call, so toggling the checkbox without rebinding would switch
			// lists under an existing adapter.
			if (chkShowinGroup.isChecked()) {
				return lstContactGroupAdapter.size();
			} else {
				return lstContactsAdapter.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a list element, and getItemId returns 0 for
			// every row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public boolean isChecked(int position) {
			return mCheckStates.get(position, false);
		}

		public void setChecked(int position, boolean isChecked) {
			mCheckStates.put(position, isChecked);
			// Triggers a redraw so rows reflect the new state.
			notifyDataSetChanged();
		}

		@SuppressWarnings("unused")
		public void toggle(int position) {
			setChecked(position, !isChecked(position));
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Uses the view's tag, cast to Integer, as the position key.
			mCheckStates.put((Integer) buttonView.getTag(), isChecked);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (chkShowinGroup.isChecked()) {
				// Reuses convertView when given and inflates the layout for the current mode
				// otherwise.
				if (convertView == null)
					vi = mInflater.inflate(R.layout.rowgroup, null);

				TextView tv = (TextView) vi.findViewById(R.id.lblStartingWith);
				TextView tv1 = (TextView) vi.findViewById(R.id.lblLength);
				TextView tv2 = (TextView) vi.findViewById(R.id.lblCount);
				Button b = (Button) vi.findViewById(R.id.btnAllowUpdate);
				tv.setText("Nos. starting With : "
						+ lstContactGroupAdapter.get(position).StartingWith);
				tv1.setText("And having Length : "
						+ lstContactGroupAdapter.get(position).Length);
				tv2.setText("Count : "
						+ String.valueOf(lstContactGroupAdapter.get(position).Count));
				// A new listener is attached on every bind and captures this row's position.
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyLog.d("Writing to Intent");
						Intent intent = new Intent(v.getContext(),
								FilterActivity.class);
						intent.putExtra("isComingFromListPage", true);
						intent.putExtra("IsStartingWith", true);
						// Prefix and length are trimmed before being passed to FilterActivity as
						// extras.
						String startsWith = lstContactGroupAdapter.get(position).StartingWith.trim();
						intent.putExtra("StartsWith", startsWith);
						intent.putExtra("IsLength", true);
						String length = lstContactGroupAdapter.get(position).Length.trim();
						intent.putExtra("Length", length);
						startActivity(intent);
					}
				});

			} else {

				if (convertView == null)
					vi = mInflater.inflate(R.layout.row, null);

				TextView tv = (TextView) vi.findViewById(R.id.contact_name);
				TextView tv1 = (TextView) vi.findViewById(R.id.phone_number);
				TextView tv2 = (TextView) vi.findViewById(R.id.phone_number_new);
				CheckBox cb = (CheckBox) vi.findViewById(R.id.checkBox_id);
				// The new-number field and checkbox in the shared row layout are hidden because
				// pending rows show only name and original number.
				tv2.setVisibility(View.GONE);
				cb.setVisibility(View.GONE);
				tv.setText("Name : " + lstContactsAdapter.get(position).getName());
				tv1.setText("Number : " + lstContactsAdapter.get(position).getInitialPhoneNumber());
			}

			return vi;

		}
	}
}
