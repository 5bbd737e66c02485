/*
 * Stand-in for the store's in-app billing service: the store and its payments are not rebuilt here.
 * It answers unpaid: nothing is owned, and a buy intent opens no payment screen, so no answer comes back by itself.
 * Only a test's own call to buy() makes the store answer with a purchase, which it then owns until consumed.
 * Purchases are not signed: the signature is empty.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingStandIn extends IInAppBillingService.Stub
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	final Context context;
	final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	public InAppBillingStandIn(Context context)
	{
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK);
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : owned.values())
		{
			data.add(purchase.toString());
			signatures.add("");
		}
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (JSONObject purchase : owned.values())
		{
			if (purchase.optString("purchaseToken").equals(purchaseToken))
			{
				owned.values().remove(purchase);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}

	public synchronized boolean owns(String sku)
	{
		return owned.containsKey(sku);
	}

	/** A test's call: the person pays for sku. Gives the answer that the store's purchase screen returns with RESULT_OK. */
	public synchronized Intent buy(String sku, String developerPayload) throws JSONException
	{
		JSONObject purchase = new JSONObject()
			.put("packageName", context.getPackageName())
			.put("productId", sku)
			.put("purchaseTime", System.currentTimeMillis())
			.put("purchaseState", 0)
			.put("developerPayload", developerPayload)
			.put("purchaseToken", UUID.randomUUID().toString());
		owned.put(sku, purchase);
		return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
			.putExtra("INAPP_PURCHASE_DATA", purchase.toString())
			.putExtra("INAPP_DATA_SIGNATURE", "");
	}
}
