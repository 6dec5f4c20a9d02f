/*
 * Declares what a client needs from an HTTP connection: choosing the method (the GET and POST
 * constants), setting request headers and redirect handling, opening output and input streams, and
 * closing.
 */
package com.quateren.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpConnection {
	
	public static final String GET		= "GET";
	public static final String POST		= "POST";

	public void close();
	public OutputStream openOutputStream() throws IOException;
	public InputStream openInputStream() throws IOException;
	public void setFollowRedirects(boolean flag);
	public void setRequestMethod(String method) throws IOException;
	public void setRequestProperty(String name, String value) throws IOException;
	
}
