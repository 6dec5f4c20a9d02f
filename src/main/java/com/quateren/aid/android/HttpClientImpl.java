package com.quateren.aid.android;

import android.util.Log;

import com.quateren.base.net.CookieManager;
import com.quateren.base.net.HttpClient;
import com.quateren.base.net.HttpConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each opened connection shares this client's single CookieManager, so cookies set by one response
 * go out with later requests.
 */
public class HttpClientImpl implements HttpClient {

	/**
	 * One value serves as both connect and read timeout. 0 means no limit.
	 */
	int connectTimeout = 0;
	private CookieManager cookieManager;

	public HttpClientImpl(){
		cookieManager=new CookieManager();
	}
	
	/**
	 * Create HttpClient with connect and read timeout
	 * 
	 * @param connectTimeout
	 *            timeout in milliseconds
	 */
	public HttpClientImpl(final int connectTimeout) {
		cookieManager=new CookieManager();
		setConnectTimeout(connectTimeout);
	}

	/**
	 * Method open
	 * 
	 * @param url
	 * @return HttpConnection
	 * @throws IOException
	 */
	public HttpConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(connectTimeout);
		// Read on every open. Before loadVersion runs, the header is "QuaterenID/Android/0.0".
		connection.setRequestProperty("x-quateren-appid", "QuaterenID/Android/" + Globals.version);
		// The wrapper constructor already enables input and output and attaches stored cookies.
		// Callers set the method and headers after open returns.
		HttpConnection httpConnection = new HttpConnectionImpl(cookieManager, connection);
		Log.i(this.getClass().toString(),"Initiating connection to URL " + url + " with timout " + 
				connectTimeout); 
		return httpConnection;
	}

	/**
	 * Set connection timeout in milliseconds. Negative values are treated
	 * as 0. By default timeout is 0 and means unlimited timeout.
	 * 
	 * @param timeout
	 */
	public void setConnectTimeout(final int timeout) {
		int newTimeout = timeout;
		if (timeout < 0) {
			newTimeout = 0;
		}
		connectTimeout = newTimeout;
	}

}
