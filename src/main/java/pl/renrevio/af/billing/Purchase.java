package pl.renrevio.af.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the item type, the signed purchase JSON and its signature.
 */
public class Purchase
{
	private final String sku;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseData, String signature) throws JSONException
	{
		// Malformed JSON throws JSONException from here.
		JSONObject o = new JSONObject(jsonPurchaseData);
		this.sku = o.optString("productId");
		// Reads "token" and falls back to "purchaseToken", then to an empty string; a missing
		// productId also gives an empty sku.
		this.token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku()
	{
		return sku;
	}

	public String getToken()
	{
		return token;
	}
}
