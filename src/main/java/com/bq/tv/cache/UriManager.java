package com.bq.tv.cache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UriManager {

	private final static String TAG = "UriManager";
	private static Context mContext;

	// HTTP
	private final static int CONNECTION_TIMEOUT = 2 * 1000;
	/**
	 * Both connecting and each socket read give up after 2 seconds.
	 */
	private final static int READ_TIMEOUT = 2 * 1000;
	public final static HttpParams HTTP_PARAMS;

	public static final SchemeRegistry SCHEME_REGISTRY;
	static {
		final HttpParams params = new BasicHttpParams();
		// Stale checking is off, skipping a check before each request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		HttpClientParams.setRedirecting(params, true);
		HTTP_PARAMS = params;

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only plain http on port 80 is registered, so a URI with another scheme fails inside the
		// request and ends in a null return.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		SCHEME_REGISTRY = schemeRegistry;
	}

	/**
	 * 初始化，保存上下文
	 */
	public static void initUriManager(Context context) {
		mContext = context;
	}

	/**
	 * 根据地址和一些条件返回一个输入流
	 */
	public static final InputStream getUrlInputStream(String uri) {
		if (mContext == null) {
			return null;
		}
		InputStream bufferedInput = null;
		if (uri == null) {
			return null;
		}

		if (uri.startsWith("content") || uri.startsWith("file://")) {
			try {
				bufferedInput = mContext.getContentResolver().openInputStream(
						Uri.parse(uri));
				bufferedInput = new BufferedInputStream(bufferedInput, 16 * 1024);
				return bufferedInput;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

		// A fresh connection manager and client are built per call. The entity's stream is
		// returned whatever the status code, so an error page body comes back as data; the caller
		// owns and must close it.
		try {
			SingleClientConnManager mConnectionManager = new SingleClientConnManager(
					UriManager.HTTP_PARAMS, UriManager.SCHEME_REGISTRY);
			DefaultHttpClient mHttpClient = new DefaultHttpClient(
					mConnectionManager, HTTP_PARAMS);
			HttpUriRequest request = new HttpGet(uri);
			HttpResponse httpResponse = null;
			try {
				httpResponse = mHttpClient.execute(request);
				HttpEntity entity = httpResponse.getEntity();
				// A response without an entity leaves the stream null, which is returned.
				if (entity != null) {
					bufferedInput = entity.getContent();
				}
			} catch (Exception e) {
				Log.w(TAG, "Request failed: " + request.getURI());
				return null;
			}
			return bufferedInput;
		} catch (Exception e) {
			Log.w(TAG, "Request failed: " + uri);
			e.printStackTrace();
			return null;
		}
	}
}
