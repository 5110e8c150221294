/*
 * Stand-in for com.google.android.volley.HttpClientFactory (a class of Google's
 * internal volley/Play libraries that the app used but that is not available here).
 * Only the members the app calls; it hands on to Apache HttpClient 4.5 (Maven)
 * and returns a new DefaultHttpClient each time, because callers set params
 * (e.g. the default proxy) on the client they get.
 */
package com.google.android.volley;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class HttpClientFactory {

	/** default connect / read timeouts of getHttpClient(Context), in ms */
	private static final int DEFAULT_CONNECT_TIMEOUT = 20000;
	private static final int DEFAULT_SO_TIMEOUT = 20000;

	private static final HttpClientFactory INSTANCE = new HttpClientFactory();

	public static HttpClientFactory get() {
		return INSTANCE;
	}

	/**
	 * @param connectTimeout connect timeout in ms
	 * @param soTimeout read timeout in ms
	 */
	public DefaultHttpClient getDefaultHttpClient(int connectTimeout, int soTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		return new DefaultHttpClient(params);
	}

	public DefaultHttpClient getHttpClient(Context context) {
		return getDefaultHttpClient(DEFAULT_CONNECT_TIMEOUT, DEFAULT_SO_TIMEOUT);
	}
}
