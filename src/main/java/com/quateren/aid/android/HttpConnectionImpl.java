/*
 * Adapts an HttpURLConnection to the library's HttpConnection interface, with one CookieManager
 * shared by every connection from the same client. The constructor adds the stored cookies for the
 * URL to the request. Opening the input stream records each Set-Cookie header of the response
 * against that URL. After close the fields are null: methods guarded by checkOpen throw
 * IOException, while setFollowRedirects quietly does nothing.
 */
package com.quateren.aid.android;

import com.quateren.base.net.CookieManager;
import com.quateren.base.net.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpConnectionImpl implements HttpConnection {

	private HttpURLConnection connection;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	
	//Implementation for having single set of cookies
	private CookieManager cookieManager = null;

	public HttpConnectionImpl(final CookieManager cookieManager, final HttpURLConnection connection) {
		
		this.cookieManager=cookieManager;
		this.connection = connection;
		connection.setDoInput(true);
		// Output is enabled on every connection, so in HttpURLConnection calling openOutputStream
		// while the method is still GET sends the request as POST.
		connection.setDoOutput(true);
		// Cookies must be written here, before any stream is opened, because request headers
		// cannot be set once the connection is made.
		writeCookies();
	}

	/**
	 * @see HttpConnection#close() 
	 */
	public void close() {
		// Each close swallows its IOException so the remaining steps still run; a second close
		// does nothing because the fields are already null.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
		inputStream = null;
		outputStream = null;
		connection = null;
	}

	/**
	 * @see HttpConnection#openInputStream() 
	 */
	public InputStream openInputStream() throws IOException {
		checkOpen();
		// Reading header fields makes the connection connect and fetch the response headers, so
		// cookies are stored before getInputStream, even when getInputStream then throws.
		storeCookies();
		return connection.getInputStream();
	}

	/**
	 * @see  HttpConnection#openOutputStream() 
	 */
	public OutputStream openOutputStream() throws IOException {
		checkOpen();
		return connection.getOutputStream();
	}

	/**
	 * @see com.quateren.base.net.HttpConnection#setFollowRedirects(boolean)
	 */
	public void setFollowRedirects(final boolean follow) {
		if (connection != null) {
			connection.setInstanceFollowRedirects(follow);
		}
	}

	/**
	 * @see com.quateren.base.net.HttpConnection#setRequestMethod(java.lang.String)
	 */
	public void setRequestMethod(final String method) throws IOException {
		checkOpen();
		connection.setRequestMethod(method);
	}

	/**
	 * @see com.quateren.base.net.HttpConnection#setRequestProperty(java.lang.String, java.lang.String)
	 */
	public void setRequestProperty(final String key, final String value) throws IOException {
		checkOpen();
		connection.setRequestProperty(key, value);
	}

	private void checkOpen() throws IOException {
		if (connection == null) {
			throw new IOException("Connection is closed.");
		}
	}

	private void storeCookies() {
		int i = 0;
		while (true) {
			String key = connection.getHeaderFieldKey(i);
			String value = connection.getHeaderField(i);
			// The loop stops only when both key and value are null. An entry with a null key but a
			// value, such as the status line at index 0, is skipped and the loop continues.
			if (key == null) {
				if (value == null) {
					break;
				}
			} else if (key.equalsIgnoreCase("set-cookie")) {
				// Stored against this connection's URL, whose host becomes the cookie's domain.
				cookieManager.setCookie(connection.getURL().toString(), value);
			}
			i++;
		}
	}
	
	public void writeCookies()
	{	
		String fullCookie = cookieManager.getCookieString(connection.getURL().toString());
		// An empty string means there are no cookies for this URL, and then no Cookie header is
		// sent.
		if (fullCookie.length()!= 0)
			connection.setRequestProperty("Cookie", fullCookie);
		
	}
}
