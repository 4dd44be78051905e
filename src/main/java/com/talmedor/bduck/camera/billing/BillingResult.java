package com.talmedor.bduck.camera.billing;

// SKELETON: to be written for real
public class BillingResult {
	public int response;
	public BillingResult(int response, String message) { this.response = response; }
	public boolean isSuccess() { return response == 0; }
	public boolean isFailure() { return !isSuccess(); }
}
