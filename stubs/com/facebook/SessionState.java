// Stand-in for Facebook SDK 3's com.facebook.SessionState: the states the app and the sign-in
// stand-in use.
package com.facebook;

public enum SessionState { CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED }
