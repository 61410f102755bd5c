package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared asynchronous client for the app's requests.
 */
public class HttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The client reaches a handler only through a weak reference once its request is done, so the
	 * newest handler is kept here, lest it be collected before its reply is delivered.
	 */
	private static AsyncHttpResponseHandler pending;

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		pending = responseHandler;
		client.post(url, params, responseHandler);
	}
}
