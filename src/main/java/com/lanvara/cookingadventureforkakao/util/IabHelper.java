/*
 * Connects to the store's in-app billing service through bindService and turns its answers into
 * IabResult callbacks. startSetup binds and reports billing support; every later call reads
 * mService, which only onServiceConnected sets. A purchase spans two calls: launchPurchaseFlow
 * opens the store's screen and remembers the listener and request code, and handleActivityResult,
 * fed from the activity's result, finishes it. Inventory queries and consumes run through Job, and
 * dispose unbinds and drops the service and any pending listener.
 */
package com.lanvara.cookingadventureforkakao.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

// 스토어의 인앱 결제 서비스(billing API v3)와 연결한다. 서명은 게임 서버가 확인하므로 여기서는 확인하지 않는다.
public class IabHelper
{
	/**
	 * 0 and 3 are store codes, while the negative codes are produced in this class, so the two
	 * ranges do not clash.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mDebugLog = false;
	/**
	 * Set together by launchPurchaseFlow for the one purchase in progress; handleActivityResult
	 * clears the listener.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	void logDebug(String msg)
	{
		if (mDebugLog)
		{
			Log.d("IabHelper", msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// Kept in a field because dispose must pass this same object to unbindService.
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// Starts at 3 so a binder that yields no interface reports billing unavailable.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				mService = IInAppBillingService.Stub.asInterface(service);
				try
				{
					if (mService != null)
					{
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				}
				catch (Exception e)
				{
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Billing v3 support: " + response);
				// On success the listener runs later, from the system's connection callback; on
				// the failure below it runs at once inside startSetup.
				listener.onIabSetupFinished(new IabResult(response, "Setup finished."));
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// If no service matches or bindService returns false, the listener gets 3 right away and
		// there is nothing to unbind.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
			|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose()
	{
		// A second dispose finds mServiceConn null and skips unbinding; clearing the listener
		// makes a late handleActivityResult return false.
		if (mServiceConn != null)
		{
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		try
		{
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A nonzero store code ends the call with no purchase; InAppBillingStandIn, for
			// example, answers 7 for a sku it already owns.
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			mRequestCode = requestCode;
			// Stored before the screen starts so its result is recognised when it comes back.
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (Exception e)
		{
			// Any exception, including one from a service that never connected, drops the pending
			// listener and reports -1004.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mRequestCode || mPurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback so each purchase reports once; the same result delivered
		// again returns false.
		mPurchaseListener = null;

		String purchaseData = (data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA"));
		// RESULT_OK without purchase data, e.g. resultCode -1 with a null Intent, falls to the
		// last branch and reports -1006.
		if (resultCode == Activity.RESULT_OK && purchaseData != null)
		{
			Purchase purchase = null;
			try
			{
				purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
			}
			catch (Exception e)
			{
				logDebug("Failed to parse purchase data: " + e);
			}
			listener.onIabPurchaseFinished(purchase == null ? new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Failed to parse purchase data.") : new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		else
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		// On an error the listener still gets this inventory, holding whatever pages were read
		// before it.
		final Inventory inv = new Inventory();
		new Job()
		{
			@Override
			int run() throws Exception
			{
				// Purchases come in pages: each answer's continuation token is sent back until
				// none is returned, so two pages mean two getPurchases calls.
				String continueToken = null;
				do
				{
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
					int response = owned.getInt("RESPONSE_CODE");
					if (response != BILLING_RESPONSE_RESULT_OK)
					{
						return response;
					}
					ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The two lists are paired by index.
					for (int i = 0; i < purchaseDataList.size(); i++)
					{
						inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
					}
					continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
				}
				while (continueToken != null);
				return BILLING_RESPONSE_RESULT_OK;
			}

			@Override
			protected void onPostExecute(IabResult result)
			{
				listener.onQueryInventoryFinished(result, inv);
			}
		}.execute();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Job()
		{
			@Override
			int run() throws Exception
			{
				// The store's code passes through unchanged, and the listener gets the purchase it
				// was given together with whatever result comes back.
				return mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			}

			@Override
			protected void onPostExecute(IabResult result)
			{
				listener.onConsumeFinished(purchase, result);
			}
		}.execute();
	}

	// 서비스 호출은 백그라운드에서, 결과는 메인 스레드(onPostExecute)에서 받는다.
	abstract class Job extends AsyncTask<Void, Void, IabResult>
	{
		/**
		 * Returns a response code; any exception it throws becomes -1001 in doInBackground.
		 */
		abstract int run() throws Exception;

		@Override
		protected IabResult doInBackground(Void... none)
		{
			try
			{
				int response = run();
				return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Success" : "Error response from the store");
			}
			catch (Exception e)
			{
				logDebug("Billing call failed: " + e);
				return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing call failed: " + e);
			}
		}
	}
}
