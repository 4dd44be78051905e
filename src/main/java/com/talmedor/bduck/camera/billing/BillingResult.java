package com.talmedor.bduck.camera.billing;

// Outcome of a billing operation: a service response code (0 is OK) or one of the helper's codes (-1001 down)
public class BillingResult {
	public int response;
	public String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
	}
}
