package com.facebook;

import android.os.Bundle;

// SKELETON
public class Request {
	public interface Callback { void onCompleted(Response response); }
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) { }
}
