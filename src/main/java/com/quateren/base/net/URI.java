package com.quateren.base.net;

import com.quateren.base.log.Log;

public class URI {

	private String protocol;
	private String host;
	private String port;
	private String path;
	private String query;

	public URI(String uri) throws MalformedURLException {
		int[] delimiter;

		// step 1: find separator for protocol and anything after
		delimiter	= new int[1];
		delimiter[0]= uri.indexOf("://");
		if (delimiter[0]==-1) {
			protocol	= "";
		} else {
			protocol	= uri.substring(0, delimiter[0]);
			uri			= uri.substring(delimiter[0]+3);
		}
		protocol	= protocol.toLowerCase();

		Log.log("protocol:" + protocol);

		// The padding gives the host delimiter index 0, so every component starts one character
		// past its delimiter.
		uri			= " " + uri; // just to make sure the comparrisons for "in" are not ambiguous
		delimiter	= new int[7];

		// step 2: calculate all the delimiters
		delimiter[1]= 0;
		delimiter[2]= uri.indexOf(":", delimiter[1]);
		delimiter[3]= uri.indexOf("/", delimiter[1]);
		// The query starts at whichever of '?' or ';' comes first.
		int temp	= uri.indexOf("?", delimiter[1]);
		int temp2	= uri.indexOf(";", delimiter[1]);
		if (temp!=-1) {
			if (temp2==-1) {
				temp2	= temp;
			} else if (temp<temp2) {
				temp2	= temp;
			}
		}
		delimiter[4]= temp2;
		// A '/' in the query, or a ':' in the path or query, belongs to that part, not to the host.
		if (delimiter[4]!=-1 && delimiter[3]>delimiter[4]) {
			delimiter[3]= -1;
		}
		if ((delimiter[3]!=-1 && delimiter[2]>delimiter[3]) || (delimiter[4]!=-1 && delimiter[2]>delimiter[4])) {
			delimiter[2]= -1;
		}
		delimiter[5]= uri.length();

		try {
			host	= extractComponent(uri, 1, delimiter);
			Log.log("host:" + host);
			port	= extractComponent(uri, 2, delimiter);
			Log.log("port:" + port);
			path	= extractComponent(uri, 3, delimiter);
			Log.log("path:" + path);
			query	= extractComponent(uri, 4, delimiter);
			Log.log("query:" + query);
		} catch (Exception e) {
			// Substring failures surface as MalformedURLException with the original message.
			throw new MalformedURLException(e.getMessage());
		}
	}

	/**
	 * Returns the text between this delimiter and the next one found. For example, " h:80/p?q"
	 * gives host "h", port "80", path "p" and query "q"; note the path has no slash.
	 */
	private static String extractComponent(String uri, int index, int[] delimiter) {
		// step 3: extract all the components
		//      1 after the protocol
		//      2 after the host
		//      3 after the port
		//      4 after the path
		if (delimiter[index]!=-1) {
			String temp	= null;
			for (int i=index+1; i<delimiter.length; i++) {
				if (delimiter[i]!=-1) {
					temp	= uri.substring(delimiter[index]+1, delimiter[i]);
					break;
				}
			}
			if (temp==null) {
				temp	= "";
			}
			return temp;
		} else {
			return "";
		}
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	public String getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getQuery() {
		return query;
	}

}
