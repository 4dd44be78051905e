package com.facebook;

import android.os.AsyncTask;

// SKELETON
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	public RequestAsyncTask(Request request) { }
	protected Response doInBackground(Void... params) { return null; }
}
