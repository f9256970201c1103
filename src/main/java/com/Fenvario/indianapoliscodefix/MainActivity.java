/*
 * Main screen of an app that backs up the phone's contacts into a local database, reverts contacts
 * the database marks as updated, and opens the pending and filter screens, with rating, sharing,
 * invites and a one-item in-app purchase alongside. Backup and revert each run in an AsyncTask
 * that shows the shared progress dialog `pd`, disables its own button until onPostExecute, then
 * refreshes the pending-count button. Most helpers read the `context` field, which onCreate,
 * onResume, onCreateOptionsMenu and the backup and revert paths set to this activity. Billing
 * starts in onCreate; onBillingInitialized fills in the price and purchase state that
 * updateInventoryUI and ButtonBuyClicked depend on. The deep-link receiver is registered in
 * onStart and unregistered in onStop.
 */
package com.Fenvario.indianapoliscodefix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements BillingProcessor.IBillingHandler {

	/**
	 * Set to this activity before any helper reads it; dialogs, toasts and usage logging all go
	 * through it.
	 */
	private Context context;
	/**
	 * Request code for the invite flow, matched in onActivityResult after the billing processor
	 * has seen the result.
	 */
	private static final int REQUEST_INVITE = 0;
	/**
	 * Becomes true only in onBillingInitialized; until then ButtonBuyClicked refuses to start a
	 * purchase.
	 */
	private boolean readyToPurchase = false;

	private BillingProcessor bp;
	/**
	 * Filled from G.getApplicationKey() in onCreate, just before the BillingProcessor is built
	 * with it.
	 */
	private static String LICENSE_KEY = null;

	private static final String PRODUCT_ID = G.SKU_PRO;

	/**
	 * Shared by the backup and revert tasks; each onPreExecute replaces it and each onPostExecute
	 * dismisses whichever dialog it holds at that moment.
	 */
	private ProgressDialog pd;

	/**
	 * Stays empty until billing reports a price; while empty, the buy button reads just "Buy".
	 */
	private String ItemPrice = "";

	/**
	 * Null until the first onStart; kept so that onStop can unregister the same instance.
	 */
	private BroadcastReceiver mDeepLinkReceiver = null;

	/**
	 * Shows a centred alert whose OK button only closes it; used for the revert success count.
	 */
	public void ShowSuccessMessage(String Msg) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		String Title = getString(R.string.lblSuccess);

		alertDialog.setTitle(Title);
		alertDialog.setMessage(Msg);

		alertDialog.setButton(getString(R.string.lblOk), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
		// The message view exists only once show() has built the dialog, so the lookup and the
		// gravity change have to follow show().
		TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * startBackup is reset in the backup task's onPreExecute and endBackup after the save in
	 * doInBackground; onPostExecute reads both to report the duration.
	 */
	Calendar startBackup = Calendar.getInstance(), endBackup = Calendar.getInstance();

	@Override
	protected void onStart() {
		super.onStart();
		try {
			registerDeepLinkReceiver();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			unregisterDeepLinkReceiver();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	/**
	 * Listens on the local broadcast bus for the deep-link action and forwards any intent carrying
	 * an app-invite referral to DeepLinkActivity.
	 */
	private void registerDeepLinkReceiver() {
		mDeepLinkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (AppInviteReferral.hasReferral(intent)) {
					launchDeepLinkActivity(intent);
				}
			}
		};

		// Register receiver
		IntentFilter intentFilter = new IntentFilter(getString(R.string.action_deep_link));
		LocalBroadcastManager.getInstance(this).registerReceiver(mDeepLinkReceiver, intentFilter);
	}

	private void unregisterDeepLinkReceiver() {
		if (mDeepLinkReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeepLinkReceiver);
		}
	}

	private void launchDeepLinkActivity(Intent intent) {
		// Copies the incoming intent, so its referral data travels along, and only retargets it at
		// DeepLinkActivity.
		Intent newIntent = new Intent(intent).setClass(this, DeepLinkActivity.class);
		startActivity(newIntent);
	}

	public void ButtonRateClicked(View v) {
		try {
			RateThisApp();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	/**
	 * The usage log has its own try so that a logging failure cannot stop the store page from
	 * opening; the app counts as rated only if startActivity returned without throwing.
	 */
	public void RateThisApp() {

		try {

			try {
				LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "TryingToRate", "Nothing");
			} catch (Exception ex) {

			}

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(i);
			Utility.SetIsAreadyRated(context, true);

		} catch (Exception e) {
			try {

				LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "ExceptionToLaunchGooglePlayRate", "Nothing");
			} catch (Exception ex) {

			}
		}

	}

	public void ButtonShareClicked(View v) {

		try {
			LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "TryingToShare", "Nothing");
		} catch (Exception ex) {

		}

		try {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.lblShareMessage));
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, "Choose an action"));
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	public void ButtonInviteClicked(View v) {

		try {
			LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "InvitingFriends", "Nothing");
		} catch (Exception ex) {

		}

		try {
			// The invite carries a deep link so that the receiving install can be routed through
			// the referral handling in onCreate or the deep-link receiver.
			Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.lblInviteTitle)).setMessage(getString(R.string.lblInviteMessage))
					.setDeepLink(Uri.parse(getString(R.string.invitation_deep_link))).build();

			startActivityForResult(intent, REQUEST_INVITE);
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	/**
	 * Goes straight to PendingContacts only when the database already holds contacts and the
	 * backup prompt has been shown before. Otherwise it marks the prompt as shown and asks for a
	 * backup: Yes starts one and stays on this screen, No opens PendingContacts. With an empty
	 * database the prompt comes back on every tap.
	 */
	public void ButtonPendingClicked(View v) {

		try {
			DatabaseHandler db = new DatabaseHandler(this);
			int NumberFromDb = db.GetContactsCount();

			if (NumberFromDb != 0 && MySharedPreference.GetStatus(this, "IsAlertToTakeBackUpShown")) {
				Intent intent = new Intent(this, PendingContacts.class);
				startActivity(intent);
			} else {

				// Set before the dialog appears, so the next tap skips the prompt once any backup
				// exists, whatever the user answers now.
				MySharedPreference.SetStatus(context, "IsAlertToTakeBackUpShown", true);

				new AlertDialog.Builder(this).setTitle(getString(R.string.lblAlerts)).setMessage(getString(R.string.lblBackupBeforePending))
						.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								TakeBackup(true);
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									Intent intent = new Intent(MainActivity.this, PendingContacts.class);
									startActivity(intent);
								} catch (Exception ex) {

								}

							}
						}).show();

			}

		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	/**
	 * Same gate as ButtonPendingClicked, but leads to FilterActivity and uses the prepend-specific
	 * warning text.
	 */
	public void ButtonPrependClicked(View v) {

		try {
			DatabaseHandler db = new DatabaseHandler(this);
			int NumberFromDb = db.GetContactsCount();

			if (NumberFromDb != 0 && MySharedPreference.GetStatus(this, "IsAlertToTakeBackUpShown")) {
				Intent intent = new Intent(this, FilterActivity.class);
				startActivity(intent);
			} else {

				MySharedPreference.SetStatus(context, "IsAlertToTakeBackUpShown", true);

				new AlertDialog.Builder(this).setTitle(getString(R.string.lblAlerts)).setMessage(getString(R.string.lblBackupBeforePrepend))
						.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								TakeBackup(true);
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									Intent intent = new Intent(MainActivity.this, FilterActivity.class);
									startActivity(intent);
								} catch (Exception ex) {

								}

							}
						}).show();

			}

		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		try {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

		context = this;

		// Runs here rather than in onCreate, and only after `context` is set, because
		// ShowInitialNavigation builds its dialog from that field.
		ShowInitialNavigation();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean toReturn = true;

		// Only the other-apps entry is handled here; every other item falls through to the base
		// class and its return value is passed back.
		switch (item.getItemId()) {

			case R.id.menuOtherApps:

				try {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
					startActivity(i);
				} catch (Exception e) {
					try {

						LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "ExceptionToLaunchGooglePlayOtherApps", "Nothing");
					} catch (Exception ex) {

					}
				}

				break;

			default:
				toReturn = super.onOptionsItemSelected(item);
				break;

		}

		return toReturn;
	}

	/**
	 * When contacts are already saved and the prompt flag is set, a fresh backup needs
	 * confirmation (lblWillDelete); otherwise it sets the flag and backs up at once.
	 */
	public void ButtonBackupClicked(View v) {

		try {
			DatabaseHandler db = new DatabaseHandler(this);
			if (db.GetContactsCount() > 0 && MySharedPreference.GetStatus(this, "IsAlertToTakeBackUpShown")) {

				new AlertDialog.Builder(this).setTitle(getString(R.string.lblConfirm)).setMessage(getString(R.string.lblWillDelete))
						.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								TakeBackup(true);
							}
						}).setNegativeButton(android.R.string.no, null).show();
			} else {
				MySharedPreference.SetStatus(this, "IsAlertToTakeBackUpShown", true);
				TakeBackup(true);
			}
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	/**
	 * Reads every contact from the phone, saves the list into the database off the UI thread, and
	 * reports the saved count. ShowToast is false for the silent first backup from onCreate, which
	 * still shows the progress dialog but no result toast.
	 */
	public void TakeBackup(final boolean ShowToast) {

		context = this;

		// The button stays disabled until onPostExecute; while it is, a backup is running, and a
		// backup accepted from a dialog meanwhile does not start a second one.
		final Button b = (Button) findViewById(R.id.btnBackup);
		if (!b.isEnabled()) {
			return;
		}
		b.setEnabled(false);

		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {

				// Cancel here only shows a toast and closes the dialog; the task keeps running,
				// and onPostExecute still re-enables the button and refreshes the count.
				pd = new ProgressDialog(context);
				pd.setTitle(getString(R.string.lblProcessing));
				pd.setMessage(getString(R.string.lblBackingUp));
				pd.setCancelable(false);
				pd.setIndeterminate(false);
				pd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.lblCancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyToast.ShowCenteredMiddleShort(context, getString(R.string.lblCancelByUser));
						dialog.dismiss();
					}
				});
				pd.show();
				// Timing starts when the dialog is up, so the reported duration covers the phone
				// read and the database save.
				startBackup = Calendar.getInstance();
			}

			@Override
			protected Integer doInBackground(Void... arg0) {

				// -1 marks failure; any exception below leaves it there, and onPostExecute shows
				// the error toast only when the result is below zero.
				int status = -1;

				try {

					DatabaseHandler db = new DatabaseHandler(MainActivity.this);
					List<MyContact> listContact = db.GetEveryContactFromPhone(MainActivity.this);
					// The returned status is the number shown in the success toast.
					status = db.SaveContactsInDB(listContact);

					endBackup = Calendar.getInstance();

					long diffInTime = endBackup.getTimeInMillis() - startBackup.getTimeInMillis();

					long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInTime);

					String duration = "";

					// Example: 850 ms gives 0 whole seconds and "( in 850 milliseconds)"; 1500 ms
					// gives "( in 1 second )"; 4200 ms gives "( in 4 seconds )".
					if (seconds < 1) {
						duration = "( in " + diffInTime + " milliseconds)";
					} else if (seconds == 1) {
						duration = "( in " + seconds + " second )";
					} else {
						duration = "( in " + seconds + " seconds )";
					}

					LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "BackingUpContacts", String.valueOf(listContact.size()) + " " + duration);

				} catch (Exception e) {

				}
				return Integer.valueOf(status);
			}

			@Override
			protected void onPostExecute(final Integer result) {

				// Works out the duration again from the same two timestamps, because the string
				// built in doInBackground stays local to that method.
				long diffInTime = endBackup.getTimeInMillis() - startBackup.getTimeInMillis();

				long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInTime);

				String duration = "";

				if (seconds < 1) {
					duration = "( in " + diffInTime + " milliseconds)";
				} else if (seconds == 1) {
					duration = "( in " + seconds + " second )";
				} else {
					duration = "( in " + seconds + " seconds )";
				}

				if (pd != null) {
					pd.dismiss();
				}
				Button b = (Button) findViewById(R.id.btnBackup);
				b.setEnabled(true);
				// The backup can change how many contacts are pending, so the button label is
				// recomputed before any message appears.
				UpdatePendingCount();
				if (ShowToast) {
					// Zero counts as success here, so an empty phone still gets the "contacts
					// saved" toast with 0.
					if (result.intValue() > -1) {

						MyToast.ShowCenteredBottomLong(MainActivity.this, result + getString(R.string.lblContactsSaved) + duration);

					} else {
						MyToast.ShowCenteredMiddleLong(MainActivity.this, getString(R.string.lblBackupError));

						try {
							LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "ErrorBackingUp", " " + duration);
						} catch (Exception ex) {

						}

					}
				}

			}
		};
		task.execute((Void[]) null);

	}

	public void ButtonCheckClicked(View v) {
		DatabaseHandler db = new DatabaseHandler(this);
		List<MyContact> lstContact = db.GetEveryContactsFromDB();

		for (int i = 0; i < lstContact.size(); i++) {
		}
	}

	/**
	 * Offers a revert only when the database reports updated contacts; otherwise it shows a short
	 * "nothing to revert" toast.
	 */
	public void ButtonRestoreClicked(View v) {
		try {
			DatabaseHandler db = new DatabaseHandler(this);
			if (db.GetUpdatedContactsCount() > 0) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.lblConfirm)).setMessage(getString(R.string.lblRevert))
						.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {

								context = MainActivity.this;

								final Button b = (Button) findViewById(R.id.btnRestore);
								// This button stays disabled until the revert task's onPostExecute
								// turns it back on.
								b.setEnabled(false);

								AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
									@Override
									protected void onPreExecute() {

										pd = new ProgressDialog(context);
										pd.setTitle(getString(R.string.lblProcessing));
										pd.setMessage(getString(R.string.lblReverting));
										pd.setCancelable(false);
										pd.setIndeterminate(false);
										pd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.lblCancel),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														MyToast.ShowCenteredMiddleShort(context, getString(R.string.lblCancelByUser));
														dialog.dismiss();
													}
												});
										pd.show();

									}

									@Override
									protected Integer doInBackground(Void... arg0) {

										// Ends as -1 on an exception, as 0 when no updated
										// contacts come back, or as the number of contacts handed
										// to RevertContacts.
										int toReturn = -1;

										try {
											DatabaseHandler db = new DatabaseHandler(MainActivity.this);
											List<MyContact> listFromDB = db.GetAllUpdatedContactsFromDB();

											if (listFromDB.size() > 0) {
												db.RevertContacts(MainActivity.this, listFromDB);

											}

											toReturn = listFromDB.size();
										} catch (Exception e) {
											e.printStackTrace();
											// Returns straight away, so a failed revert skips the
											// usage log below.
											return Integer.valueOf(toReturn);
										}

										try {
											LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "RestoredContacts", String.valueOf(toReturn));
										} catch (Exception ex2) {

										}
										return Integer.valueOf(toReturn);
									}

									@Override
									protected void onPostExecute(final Integer result) {
										if (pd != null) {
											pd.dismiss();
										}

										Button b = (Button) findViewById(R.id.btnRestore);
										b.setEnabled(true);
										UpdatePendingCount();
										// 0 shows the "none reverted" toast, any positive count
										// opens the success dialog, for example "12" followed by
										// lblContactsReverted, and -1 shows the error toast.
										if (result.intValue() == 0) {
											MyToast.ShowCenteredMiddleLong(MainActivity.this, getString(R.string.lblNoneReverted));
										} else if (result.intValue() > -1) {
											ShowSuccessMessage(result + getString(R.string.lblContactsReverted));
										} else {
											MyToast.ShowCenteredMiddleLong(MainActivity.this, getString(R.string.lblRevertError));
										}
									}
								};
								task.execute((Void[]) null);

							}
						}).setNegativeButton(android.R.string.no, null).show();
			} else {
				MyToast.ShowCenteredMiddleShort(context, getString(R.string.lblNothingToRevert));
			}
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	@Override
	public void onDestroy() {
		// Releases the billing connection opened in onCreate; the null check covers an onCreate
		// that ended before bp was set.
		if (bp != null) {
			bp.release();
		}
		super.onDestroy();
	}

	/**
	 * When a purchase is required, a completed purchase disables the button with a thank-you
	 * label; otherwise the button shows the known price or plain "Buy". When no purchase is
	 * required, it shows the support label.
	 */
	private void updateInventoryUI() {
		Button b = (Button) findViewById(R.id.btnBuy);

		if (G.IsPurchaseMust) {
			if (G.GetIsPurchased()) {
				b.setText(Html.fromHtml("Purchased.<br/><small>Thanks</small>"));
				b.setEnabled(false);
			} else if (!ItemPrice.isEmpty()) {
				b.setText("Buy (" + ItemPrice + ")");
			} else {
				b.setText("Buy");
			}
		} else {
			b.setText(getString(R.string.lblsupport));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		// Must come before the BillingProcessor is built, since the key is passed into it.
		LICENSE_KEY = G.getApplicationKey();

		bp = new BillingProcessor(this, LICENSE_KEY, null, this);

		// Cleared on each creation of this screen, so the flag only records what happened since
		// the activity was last created.
		MySharedPreference.SetStatus(context, "IsInterstitialAdSown", false);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "LaunchPrependCode", "Version" + pInfo.versionName);
		} catch (Exception ex2) {

		}

		try {
			// Take an initial backup silently when none exists yet
			DatabaseHandler db = new DatabaseHandler(this);
			// An empty database means no backup exists yet, so one is taken without a result
			// toast; setContentView has already run, so TakeBackup can find its button.
			if (db.GetContactsCount() == 0) {
				TakeBackup(false);
			}

			// Only on a fresh start, so that recreating the activity, for example on rotation,
			// does not open DeepLinkActivity a second time for the same launch intent.
			if (savedInstanceState == null) {
				Intent intent = getIntent();
				if (AppInviteReferral.hasReferral(intent)) {
					launchDeepLinkActivity(intent);
				}
			}

		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		context = this;
		try {
			// Both labels are refreshed on every return to this screen, which picks up changes
			// made by the pending and filter screens and by billing.
			UpdatePendingCount();
			updateInventoryUI();
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {

		MyLog.d("PurchaseTokenMaybe : " + details.purchaseInfo.responseData);
		MyLog.d("PurchaseToken : " + details.purchaseToken);

		// Stores the purchase in G so that updateInventoryUI, called at the end, switches the
		// button to its purchased state.
		G.SetIsPurchased(true);
		MyToast.ShowCenteredBottomLong(this, getString(R.string.lblThanksForBuying));

		try {
			LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "PurchasedPrependCode", details.purchaseToken);
		} catch (Exception ex2) {

		}

		updateInventoryUI();

	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {

		MyLog.d("OnBillingError");
		MyToast.ShowCenteredBottomLong(context, "Billing error. Please try again later.");

		try {
			LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "Billingg Error. Please try later", "Error Code " + Integer.toString(errorCode));
		} catch (Exception ex2) {

		}

	}

	@Override
	public void onBillingInitialized() {
		MyLog.d("onBillingInitialized");

		// From here on ButtonBuyClicked may call bp.purchase.
		readyToPurchase = true;
		SkuDetails ent = bp.getPurchaseListingDetails(PRODUCT_ID);
		if (ent != null) {
			MyLog.d("priceText", ent.priceText);
			MyLog.d("priceValue", String.valueOf(ent.priceValue));
			MyLog.d("priceLong", String.valueOf(ent.priceLong));

			// A null listing leaves ItemPrice empty, and the button then reads plain "Buy".
			ItemPrice = ent.priceText;
		}

		TransactionDetails tran = bp.getPurchaseTransactionDetails(PRODUCT_ID);
		if (tran != null) {
			MyLog.d("Transaction  Product  Id : " + tran.productId);
			MyLog.d("Transaction Order Id : " + tran.orderId);
			MyLog.d("Transaction purchaseToken : " + tran.purchaseToken);
			MyLog.d("purchaseTime : " + tran.purchaseTime.toString());
		}

		// The purchase state comes from the billing processor on each initialization, so G's
		// stored value follows it even when it is false.
		boolean isPurchased = bp.isPurchased(PRODUCT_ID);
		MyLog.d("IsPurchased : " + String.valueOf(isPurchased));

		G.SetIsPurchased(isPurchased);
		updateInventoryUI();

	}

	@Override
	public void onPurchaseHistoryRestored() {
		MyLog.d("onPurchaseHistoryRestored");
		// Only logs the owned products and subscriptions; the purchase state itself is set in
		// onBillingInitialized.
		for (String sku : bp.listOwnedProducts()) {
			MyLog.d("Owned Managed Product: " + sku);
		}
		for (String sku : bp.listOwnedSubscriptions()) {
			MyLog.d("Owned Subscription: " + sku);
		}

	}

	public void ShowInitialNavigation() {

		// The help dialog appears until the user taps Got It; closing it any other way leaves the
		// flag false, so it shows again on the next menu creation.
		if (MySharedPreference.GetStatus(context, MySharedPreference.InitialDemo) == false) {

			try {
				LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "InitialDemoHelpShowed", "Nothing");
			} catch (Exception ex2) {

			}

			AlertDialog alertDialog = new AlertDialog.Builder(context).create();

			String Title = getString(R.string.steps);

			String msg = getString(R.string.lblStepsMessage);

			alertDialog.setTitle(Title);
			alertDialog.setMessage(msg);

			alertDialog.setButton(getString(R.string.lblGotIt), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MySharedPreference.SetStatus(context, MySharedPreference.InitialDemo, true);
				}
			});

			alertDialog.show();
		}

	}

	/**
	 * Checks in order: the billing service must exist on the device, then initialization must have
	 * finished, and only then does it start the purchase; each refusal is logged and shown as a
	 * toast.
	 */
	public void ButtonBuyClicked(View v) {

		try {
			if (!BillingProcessor.isIabServiceAvailable(this)) {

				try {
					LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "InAppServiceNotAvailable", "InAppServiceNotAvailable");

				} catch (Exception e) {

				}
				MyToast.ShowCenteredBottomLong(
						this,
						"In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
			} else if (!readyToPurchase) {

				try {
					LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "BillingNotInitialized", "BillingNotInitialized");

				} catch (Exception e) {

				}

				MyToast.ShowCenteredBottomShort(context, "Billing not initialized. Please try after 30 seconds.");
			} else {

				try {
					LogAppUsage.LogMyAppUsage(context, context.getPackageName(), "TryingToBuyPrependCode", "Nothing");
				} catch (Exception ex2) {

				}

				bp.purchase(this, PRODUCT_ID);
			}
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing processor sees every result first; only results it does not consume reach
		// the base class.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		try {
			// Runs whatever the billing processor did with the result; it only reacts to the
			// invite request code.
			if (requestCode == REQUEST_INVITE) {
				if (resultCode == RESULT_OK) {
					// Get the invitation IDs of all sent messages
					String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
					AppInviteUtility.SaveInvitations(ids, context);

					LogAppUsage.LogMyAppUsageSafe(context, "InvitatedFriends", String.valueOf(ids.length));

					if (ids.length > 0) {
						// Each sent invitation is worth 100 credits in the message, so 3 IDs show
						// "300 credits added."; zero IDs show nothing.
						MyToast.ShowCenteredMiddleLong(context, String.valueOf(ids.length * 100) + " credits added.");
					}

				} else {
					LogAppUsage.LogMyAppUsageSafe(context, "Invitation failed", "Nothing");
					MyToast.ShowCenteredBottomShort(context, "Invitation failed");
				}
			}
		} catch (Exception ex) {
			MyLog.HandleException(getApplicationContext(), ex);
		}

	}

	/**
	 * Uses the `context` field, so it must be set before the first call; onCreate sets it before
	 * onResume and the tasks call this method.
	 */
	public void UpdatePendingCount() {
		DatabaseHandler db = new DatabaseHandler(context);
		Button b = (Button) findViewById(R.id.btnPending);
		b.setText(Html.fromHtml("Pending Contacts<br/><small>( Count : " + db.GetPendingContactsCount(context) + " )</small>"));
	}

}
