// Stand-in for the store's billing service: it sells nothing and holds no purchase unless a
// test adds one with addPurchase. It is bound for the store's bind intent by the start and the tests.
package com.android.vending.billing;

import java.util.ArrayList;

import android.os.Bundle;

public class StandInStore extends IInAppBillingService.Stub
{
	private static final int RESULT_OK = 0;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final ArrayList<String> skus = new ArrayList<String>();
	private final ArrayList<String> data = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();
	private final ArrayList<String> tokens = new ArrayList<String>();

	public synchronized void addPurchase(String sku, String token, String purchaseData, String signature)
	{
		skus.add(sku);
		tokens.add(token);
		data.add(purchaseData);
		signatures.add(signature);
	}

	/**
	 * Ignores the requested SKUs and always answers OK with an empty list, whereas the store's
	 * service returns details for each requested product it knows.
	 */
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", RESULT_OK);
		reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return reply;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", RESULT_OK);
		reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
		reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(data));
		reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
		return reply;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		int i = tokens.indexOf(purchaseToken);
		if (i < 0)
		{
			return RESULT_ITEM_NOT_OWNED;
		}
		skus.remove(i);
		tokens.remove(i);
		data.remove(i);
		signatures.remove(i);
		return RESULT_OK;
	}
}
