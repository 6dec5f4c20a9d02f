package com.quateren.base.net;

import java.io.IOException;

/**
 * Opens connections to a URL; the flow posts its requests through it.
 */
public interface HttpClient {
	HttpConnection open(String url) throws IOException;
}
