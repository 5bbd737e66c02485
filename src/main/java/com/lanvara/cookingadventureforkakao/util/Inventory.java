/*
 * Holds owned purchases keyed by sku, filled by IabHelper's inventory query; a repeated sku
 * replaces the earlier purchase but keeps its insertion position, and getAllPurchases returns a
 * copy.
 */
package com.lanvara.cookingadventureforkakao.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 보유 중인 인앱 구매 목록 (sku 별)
public class Inventory
{
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public boolean hasPurchase(String sku)
	{
		return mPurchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}
}
