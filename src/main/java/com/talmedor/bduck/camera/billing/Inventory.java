package com.talmedor.bduck.camera.billing;

import java.util.HashMap;
import java.util.Map;

// Owned items by sku
public class Inventory {
	public Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
}
