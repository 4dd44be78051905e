package com.talmedor.bduck.camera.billing;

// SKELETON: to be written for real
public class Purchase {
	public String sku;
	public String developerPayload;
}
