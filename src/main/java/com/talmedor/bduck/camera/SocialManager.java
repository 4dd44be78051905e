/*
 * Wraps the Facebook SDK session for logging in and posting photos, as a lazily created shared
 * instance. authorize stores an open session in the session field, which requestPublishPermissions
 * and publishPhoto then use, so it must succeed before those calls; the static onActivityResult
 * hands login results from the activity back to the active session. release drops the shared
 * instance, so the next getInstance builds a fresh one.
 */
package com.talmedor.bduck.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

public final class SocialManager {
	private static SocialManager instance;
	/**
	 * publishPhoto checks every name here against the session's granted permissions, and
	 * requestPublishPermissions asks for them.
	 */
	private static final List<String> requiredPermissions = Arrays.asList("publish_actions");
	private com.weibo.net.i weiboAuth;
	private Context context;
	Session session;

	private SocialManager() {
		Log.d("SocialManager", "init");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("SocialManager", "onActivityResult");
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public static SocialManager getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new SocialManager();
		return instance;
	}

	public final void release() {
		weiboAuth = null;
		instance = null;
		Log.d("SocialManager", "release");
	}

	public final void requestPublishPermissions(Activity activity) {

		Session.NewPermissionsRequest newActivityRequest = new Session.NewPermissionsRequest(activity, requiredPermissions);
		newActivityRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
		// The requested permissions are asked for with the default audience set to everyone.
		session.requestNewPublishPermissions(newActivityRequest);

	}

	public final void authorize(Activity activity, final SessionCallback callback) {
		Session session = Session.getActiveSession();
		// An already open active session is reused and reported at once, with no login screen.
		if (session != null && session.isOpened()) {
			this.session = session;
			callback.onAuthorized();
		} else {
			// Opens the session allowing the login UI; the status callback can run more than once,
			// and only OPENED, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED reach the callback,
			// while other states are ignored.
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					Log.d("SocialManager", "facebookAuthorize: " + session.isOpened() + " " + state);
					if (session != null && session.isOpened()) {
						SocialManager.this.session = session;
						if (state.equals(SessionState.OPENED)) {
							if (callback != null) {
								callback.onAuthorized();
							}
						} else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
							if (callback != null) {
								callback.onTokenUpdated();
							}
						}
					} else {
						if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
							if (callback != null) {
								callback.onLoginFailed();
							}
						}
					}
				}
			});
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final void publishPhoto(Bundle params, final SocialCallback callback) {
		// Failures are checked in order: no session gives SESSION_NOT_ACTIVE, then a missing
		// permission gives NO_PERMISSIONS; a null callback silences both.
		if (session != null) {
			// publishing requires every permission in requiredPermissions
			boolean hasPermissions = true;
			List<String> permissions = session.getPermissions();
			for (String permission : requiredPermissions) {
				if (!permissions.contains(permission)) {
					hasPermissions = false;
					break;
				}
			}
			if (hasPermissions) {
				// Posts params to the user's photos edge of the Graph API on a background task;
				// any response error becomes UNKNOWN_ERROR.
				Request request = new Request(session, "me/photos", params, HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (callback != null) {
							if (response.getError() != null) {
								callback.onError(SocialError.UNKNOWN_ERROR);
							} else {
								callback.onSuccess();
							}
						}
					}
				}
				);


				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			} else {
				if (callback != null) {
					callback.onError(SocialError.NO_PERMISSIONS);
				}
			}
		} else {
			if (callback != null) {
				callback.onError(SocialError.SESSION_NOT_ACTIVE);
			}
		}
	}

}
