package com.Fenvario.indianapoliscodefix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pending contacts that pass the "Starting with" and "Length" filters and prepends the
 * area code to them, within the free allowance for unpaid users.
 */
public class FilterActivity extends Activity {

	private Context context;
	private ProgressDialog pd;
	List<MyContact> lstContacts = new ArrayList<MyContact>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		context = this;

		try {
			// A group's button in PendingContacts passes its prefix and length, so its contacts
			// are listed at once.
			Intent intent = getIntent();
			if (intent.getBooleanExtra("isComingFromListPage", false)) {
				((CheckBox) findViewById(R.id.chkStartsWith)).setChecked(intent.getBooleanExtra("IsStartingWith", false));
				((EditText) findViewById(R.id.txtStartsWith)).setText(intent.getStringExtra("StartsWith"));
				((CheckBox) findViewById(R.id.chkLength)).setChecked(intent.getBooleanExtra("IsLength", false));
				((EditText) findViewById(R.id.txtLength)).setText(intent.getStringExtra("Length"));
				ShowContacts();
			}
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	private String GetText(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	public void ButtonShowClicked(View v) {
		try {
			ShowContacts();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	/**
	 * Fills the list with the pending contacts that pass the checked filters; each gets the code
	 * followed by its number without separators as its modified number.
	 */
	public void ShowContacts() {
		boolean isStartingWith = ((CheckBox) findViewById(R.id.chkStartsWith)).isChecked();
		boolean isLength = ((CheckBox) findViewById(R.id.chkLength)).isChecked();
		String startsWith = GetText(R.id.txtStartsWith);
		String length = GetText(R.id.txtLength);
		String code = GetText(R.id.txtCode);

		lstContacts = new ArrayList<MyContact>();
		DatabaseHandler db = new DatabaseHandler(this);
		for (MyContact contact : db.GetPendingContacts(this)) {
			String stripped = PhoneNumberUtils.stripSeparators(contact.getInitialPhoneNumber());
			if ((isStartingWith && !stripped.startsWith(startsWith)) || (isLength && !String.valueOf(stripped.length()).equals(length))) {
				continue;
			}
			contact.setModifiedPhoneNumber(code + stripped);
			lstContacts.add(contact);
		}

		ListView lv = (ListView) findViewById(R.id.lvFilter);
		lv.setAdapter(new FilterAdapter());
		TextView tv = (TextView) findViewById(R.id.txtFilterCount);
		tv.setText("Count : " + lstContacts.size());
	}

	public void ButtonUpdateClicked(View v) {
		try {
			if (GetText(R.id.txtCode).isEmpty()) {
				MyToast.ShowCenteredMiddleShort(context, getString(R.string.lblEnterCode));
				return;
			}
			// The list is built again so that it follows the filters and the code as they are now.
			ShowContacts();

			DatabaseHandler db = new DatabaseHandler(this);
			if (G.IsPurchaseMust && !G.GetIsPurchased()) {
				int left = Utility.GetAllowedCount(this) - db.GetUpdatedContactsCount();
				if (lstContacts.size() > left) {
					LogAppUsage.LogMyAppUsageSafe(context, "FreeLimitReached", String.valueOf(lstContacts.size()));
					new AlertDialog.Builder(this).setTitle(getString(R.string.lblAlerts)).setMessage(left + getString(R.string.lblFreeLeft))
							.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok, null).show();
					return;
				}
			}
			UpdateContacts();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	private void UpdateContacts() {
		final Button b = (Button) findViewById(R.id.btnUpdate);
		b.setEnabled(false);
		final List<MyContact> lstToUpdate = lstContacts;

		AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() {
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(context);
				pd.setTitle(getString(R.string.lblProcessing));
				pd.setMessage(getString(R.string.lblUpdating));
				pd.setCancelable(false);
				pd.setIndeterminate(false);
				pd.show();
			}

			@Override
			protected Long doInBackground(Void... arg0) {
				// -1 when the provider or the database failed.
				long result = new DatabaseHandler(FilterActivity.this).UpdateContacts(FilterActivity.this, lstToUpdate);
				LogAppUsage.LogMyAppUsageSafe(context, "UpdatedContacts", String.valueOf(result));
				return Long.valueOf(result);
			}

			@Override
			protected void onPostExecute(Long result) {
				if (pd != null) {
					pd.dismiss();
				}
				b.setEnabled(true);
				if (result.longValue() > -1) {
					MyToast.ShowCenteredBottomLong(context, result + getString(R.string.lblUpdated));
				} else {
					MyToast.ShowCenteredMiddleLong(context, getString(R.string.lblUpdateError));
				}
				// Updated contacts are no longer pending, so they leave the list.
				ShowContacts();
			}
		};
		task.execute((Void[]) null);
	}

	/**
	 * A row.xml row a contact: its name, its number and the number it will get.
	 */
	class FilterAdapter extends ArrayAdapter<MyContact> {

		FilterAdapter() {
			super(context, R.layout.row, R.id.contact_name, lstContacts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = super.getView(position, convertView, parent);
			MyContact contact = getItem(position);
			((TextView) vi.findViewById(R.id.contact_name)).setText("Name : " + contact.getName());
			((TextView) vi.findViewById(R.id.phone_number)).setText("Number : " + contact.getInitialPhoneNumber());
			((TextView) vi.findViewById(R.id.phone_number_new)).setText("New Number : " + contact.getModifiedPhoneNumber());
			vi.findViewById(R.id.checkBox_id).setVisibility(View.GONE);
			return vi;
		}
	}
}
