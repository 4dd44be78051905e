package com.talmedor.bduck.camera.billing;

import org.json.JSONException;
import org.json.JSONObject;

// An item bought, read from the store's purchase data (JSON)
public class Purchase {
	public String sku;
	public String developerPayload;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.getString("productId");
		developerPayload = o.optString("developerPayload");
	}
}
