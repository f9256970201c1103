/*
 * Reads the backup's counts from DatabaseHandler once, in onCreate, and shows each as a label and
 * a bar whose maximum is the number of backed-up contacts, so each bar's fill is that count's
 * share of the backup.
 */
package com.Fenvario.indianapoliscodefix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the backup's counts, each as a bar measured against all backed-up contacts.
 */
public class ChartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		try {
			DatabaseHandler db = new DatabaseHandler(this);
			int total = db.GetContactsCount();
			ShowBar(R.id.lblPendingCount, R.id.barPending, "Pending", db.GetPendingContactsCount(this), total);
			ShowBar(R.id.lblUpdatedCount, R.id.barUpdated, "Updated", db.GetUpdatedContactsCount(), total);
			ShowBar(R.id.lblInternationalCount, R.id.barInternational, "International format",
					db.GetInternationalFormatContactsCount(this), total);
			ShowBar(R.id.lblOtherCount, R.id.barOther, "Other", db.GetOtherCount(this), total);
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	private void ShowBar(int labelId, int barId, String name, int count, int total) {
		((TextView) findViewById(labelId)).setText(name + " : " + count);
		ProgressBar bar = (ProgressBar) findViewById(barId);
		// The maximum is set before the progress because ProgressBar clamps progress to its
		// current maximum: with the default maximum of 100, a count of 150 out of 300 would be cut
		// to 100.
		bar.setMax(total);
		bar.setProgress(count);
	}
}
