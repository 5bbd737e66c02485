/*
 * Parses one purchase JSON from the store, keeping the raw text and signature as given and reading
 * productId and purchaseToken; a missing field becomes an empty string, while malformed JSON
 * throws JSONException.
 */
package com.lanvara.cookingadventureforkakao.util;

import org.json.JSONException;
import org.json.JSONObject;

// 스토어가 준 구매 JSON 과 그 서명
public class Purchase
{
	String mOriginalJson;
	String mSignature;
	String mSku;
	String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getToken()
	{
		return mToken;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}
}
