// Stand-in for the In-app Billing sample helper class com.android.utils.IabHelper, which talks to
// the Google Play billing service. Here there is no store: setup succeeds, an inventory query
// finds the products of CATALOG with their prices and no purchase, and a purchase flow ends
// unpaid (a failed result, no Purchase). Results arrive later on the main thread, as the real
// service's do. Only a test can mark a product owned, through setPurchasedForTest.
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;

	private static final String TAG = "IabHelper";

	/** The products the stand-in store sells: SKU to price. */
	private static final Map<String, String> CATALOG = new HashMap<>();
	static {
		CATALOG.put("com.lorvinia.videobox.removeads", "$0.99");
	}

	/** SKUs a test marked owned; nothing else writes here. */
	private static final Set<String> sPurchasedForTest = Collections.synchronizedSet(new HashSet<String>());

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mDisposed = false;

	private int mRequestCode;
	private String mPurchasingSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/**
	 * For tests only: later inventory queries report a purchase of sku. A purchase flow still
	 * ends unpaid.
	 */
	public static void setPurchasedForTest(String sku) {
		sPurchasedForTest.add(sku);
	}

	/** For tests only: forgets every SKU setPurchasedForTest marked. */
	public static void clearPurchasedForTest() {
		sPurchasedForTest.clear();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		final Inventory inv = new Inventory();
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				String price = CATALOG.get(sku);
				if (price != null)
					inv.addSkuDetails(sku, new SkuDetails(price));
			}
		}
		synchronized (sPurchasedForTest) {
			for (String sku : sPurchasedForTest)
				inv.addPurchase(new Purchase(sku));
		}
		logDebug("Querying inventory.");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener) {
		checkNotDisposed();
		logDebug("Launching purchase flow for " + sku);
		mRequestCode = requestCode;
		mPurchasingSku = sku;
		mPurchaseListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				endPurchaseFlow(requestCode, "Purchase of " + sku + " was not paid.");
			}
		});
	}

	/**
	 * Ends the pending purchase flow when requestCode is its own, and then returns true; any
	 * other result is not this helper's and gives false.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode)
			return false;
		endPurchaseFlow(requestCode, resultCode == Activity.RESULT_CANCELED
				? "Purchase of " + mPurchasingSku + " was canceled."
				: "Purchase of " + mPurchasingSku + " was not paid.");
		return true;
	}

	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mPurchaseListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** No payment is ever taken, so the flow always ends failed and without a Purchase. */
	private void endPurchaseFlow(int requestCode, String message) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null || requestCode != mRequestCode)
			return;
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, message), null);
	}

	private void checkNotDisposed() {
		if (mDisposed)
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
