// Stand-in for Facebook SDK 3's com.facebook.Response: the answer handed to a request's callback,
// with the error the request ended in, or null.
package com.facebook;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
