package com.talmedor.bduck.camera.billing;

import java.util.HashMap;
import java.util.Map;

// SKELETON: to be written for real
public class Inventory {
	public Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
}
