// Stand-in for Facebook SDK 3's com.facebook.Session: a sign-in with no network and no login
// screen. Opening signs the user in at once with basic permissions only; a publish permission
// request is granted at once. State changes reach the callback given when the session opened.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}
	}

	private static Session activeSession;
	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;

	private Session(StatusCallback callback) {
		this.callback = callback;
		permissions.add("basic_info");
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Opens a new session, makes it the active one and reports OPENED. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(callback);
		activeSession = session;
		session.setState(SessionState.OPENED);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** Grants the asked permissions and reports OPENED_TOKEN_UPDATED. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) permissions.add(permission);
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** No login screen is ever shown, so no result is pending here. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState state) {
		this.state = state;
		if (callback != null) callback.call(this, state, null);
	}
}
