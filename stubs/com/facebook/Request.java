// Stand-in for Facebook SDK 3's com.facebook.Request: a Graph API call with no network. A POST to
// me/photos keeps the posted "picture" bytes in postedPhotos, where a test can read them; one with no
// picture is refused with an error.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	/** The photos posted to me/photos, oldest first. */
	public static final List<byte[]> postedPhotos = Collections.synchronizedList(new ArrayList<byte[]>());

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	Response executeAndWait() {
		if (httpMethod == HttpMethod.POST && "me/photos".equals(graphPath)) {
			if (parameters.getByteArray("picture") == null)
				return new Response(new FacebookRequestError());
			postedPhotos.add(parameters.getByteArray("picture"));
		}
		return new Response(null);
	}
}
