/*
 * Reports whether SocialManager.publishPhoto posted the photo or why it failed.
 */
package com.talmedor.bduck.camera;

public interface SocialCallback {
	public void onSuccess();
	public void onError(SocialError error);
}
