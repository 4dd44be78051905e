/*
 * Receives the outcome of SocialManager.authorize: authorized, token updated, or login failed.
 */
package com.talmedor.bduck.camera;

public interface SessionCallback {
	public void onAuthorized();
	public void onTokenUpdated();
	public void onLoginFailed();
}
