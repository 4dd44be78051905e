// Stand-in for Facebook SDK 3's com.facebook.RequestAsyncTask: runs one request off the main thread
// and hands its response to the request's callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		if (request.callback != null) request.callback.onCompleted(response);
	}
}
