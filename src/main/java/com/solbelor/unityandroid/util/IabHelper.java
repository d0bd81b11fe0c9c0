/*
 * Binds to IInAppBillingService in startSetup and keeps it in mService for purchases, inventory
 * queries and consumes. At most one of launchPurchaseFlow, queryInventoryAsync and consumeAsync
 * runs at a time, guarded by mAsyncInProgress; a second call throws IabAsyncInProgressException
 * until the first one ends. A purchase ends only when the host passes its activity result to
 * handleActivityResult. Query and consume run their blocking service calls on worker threads and
 * hand the result back through mHandler.
 */
package com.solbelor.unityandroid.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

// Google Play in-app billing (API 3) over the Play billing service; async calls answer on the main thread.
public class IabHelper {
	/**
	 * Zero is the billing service's own success code. The negative codes mark failures detected
	 * inside this helper rather than codes returned by the service.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String INAPP = "inapp";

	private final Context mContext;
	/**
	 * Main-looper handler, so listener callbacks started on worker threads run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the service connects, and null again after a disconnect or dispose. Setup must
	 * therefore have connected before any purchase, query or consume uses it.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Read and written only inside the synchronized methods flagStartAsync, flagEndAsync and
	 * dispose.
	 */
	private boolean mAsyncInProgress = false;
	/**
	 * Saved by launchPurchaseFlow so that handleActivityResult can recognise its own result. The
	 * listener is cleared once it has been used.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	// The purchase is checked by the game's pay-verify server, so the public key is not used here.
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context keeps the service binding independent of any single activity's
		// lifetime.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		Log.d("IabHelper", "debug logging " + enable);
	}

	/**
	 * The listener gets one answer: from onServiceConnected with the isBillingSupported code, or
	 * immediately with code 3 if bindService refuses the bind.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Until the service reconnects, calls that use mService cannot proceed.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = (IInAppBillingService) service;
				int response;
				try {
					// Any nonzero answer makes the setup result a failure, because IabResult
					// treats only 0 as success.
					response = mService.isBillingSupported(3, mContext.getPackageName(), INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, "Setup finished."));
			}
		};
		// setPackage restricts the bind to the Play store's package.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
		}
	}

	/**
	 * Refuses while an async call is in flight, so a worker thread never loses the service midway.
	 * Unbinding happens only if a connection was actually made.
	 */
	public synchronized void dispose() throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("dispose");
		}
		if (mServiceConn != null && mService != null) {
			mContext.unbindService(mServiceConn);
		}
		mService = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// The flow is marked busy before the buy intent is fetched. Every early exit below clears
		// the flag, and a launched flow stays busy until handleActivityResult.
		flagStartAsync("launchPurchaseFlow");
		try {
			// extraData is passed through as the developer payload.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// These are stored only when the buy screen is about to launch, so a failed launch
			// leaves no listener waiting.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException | RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or arriving when no flow is pending, are left for the
		// host to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Clearing the listener first makes a repeated result for the same code return false.
		mPurchaseListener = null;
		flagEndAsync();
		// Any resultCode other than RESULT_OK is reported as a user cancel with code -1005.
		IabResult result = new IabResult(-1005, "User canceled.");
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
				// A missing RESPONSE_CODE extra reads as 0, which counts as success.
				result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Purchase of " + purchase.getSku());
			} catch (JSONException | NullPointerException e) {
				// A null data intent, or purchase JSON without productId or purchaseToken, is
				// reported as a bad response with a null purchase.
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				// Created before the try, so the listener receives an inventory even when the
				// query fails.
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					Bundle owned = mService.getPurchases(3, mContext.getPackageName(), INAPP, null);
					result = new IabResult(owned.getInt(RESPONSE_CODE), "Inventory");
					ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					// Entries are parsed only after an OK answer, and a malformed one ends the
					// loop through JSONException. For example, if the second of three entries is
					// malformed, the listener gets the first purchase with a -1002 result.
					for (int i = 0; result.isSuccess() && i < purchases.size(); i++) {
						inv.addPurchase(new Purchase(purchases.get(i)));
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
				}
				// The flag is cleared before posting, so a listener can start the next async call
				// from inside its callback.
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The service's return value is used directly as the result code. A code of 0
					// means the item is consumed and can be bought again.
					result = new IabResult(mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken()),
							"Consume " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception.");
				}
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Check and set happen under one lock, so two threads cannot both start an async call. The
	 * operation name becomes the exception message.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException(operation);
		}
		mAsyncInProgress = true;
	}

	private synchronized void flagEndAsync() {
		mAsyncInProgress = false;
	}

	/**
	 * Thrown when an async billing call or dispose is attempted while another async call is
	 * running.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
