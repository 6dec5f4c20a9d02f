/*
 * Stores cookies keyed by name alone and picks those that apply to a URL by domain, secure flag
 * and path. setCookie parses a header, defaults its domain to the request host and keeps the
 * cookie only when that host domain-matches. A later cookie with the same name replaces the
 * earlier one whatever its domain or path. Every lookup first purges expired cookies, so
 * getCookies and getCookieString also change the store.
 */
package com.quateren.base.net;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CookieManager {

	/**
	 * Maps cookie name to Cookie.
	 */
	private Hashtable cookies;

	public CookieManager() {
		cookies	= new Hashtable();
	}

	public String getCookieString(String url) {
		Vector temp	= getCookies(url);
		StringBuffer cookieString	= new StringBuffer();

		for (int i=0; i<temp.size(); i++) {
			Cookie cookie	= (Cookie) temp.elementAt(i);
			// Each pair is followed by ';' with no space, in the store's enumeration order, e.g.
			// cookies a=1 and b=2 give "a=1;b=2;".
			cookieString.append(cookie.name + "=" + cookie.value + ";");
		}

		return cookieString.toString();
	}

	public Vector getCookies(String url) {
		removeExpiredCookies();
		Vector matchingCookies	= new Vector();

		URI uri				= parseURI(url);
		// An unparsable URL matches nothing instead of throwing.
		if (uri==null) {
			return matchingCookies;
		}

		Enumeration e		= cookies.elements();

		while (e.hasMoreElements()) {
			Cookie cookie	= (Cookie) e.nextElement();
			if (matches(cookie, uri)) {
				matchingCookies.addElement(cookie);
			}
		}

		return matchingCookies;
	}

	private static URI parseURI(String url) {
		try {
			return new URI(url);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Case-insensitive suffix match on whole labels after dropping one leading dot: domain ".b.c"
	 * matches host "a.b.c" and "b.c" but not "xb.c".
	 */
	private static boolean domainMatches(String host, String domain) {
		if (host==null || domain==null) {
			return false;
		}
		host	= host.toLowerCase();
		domain	= domain.toLowerCase();
		if (domain.startsWith(".")) {
			domain	= domain.substring(1);
		}
		// A domain of just "." becomes empty here and matches no host.
		return domain.length()>0 && (host.equals(domain) || host.endsWith("." + domain));
	}

	private static boolean matches(Cookie cookie, URI uri) {
		if (!domainMatches(uri.getHost(), cookie.domain)) {
			return false;
		}
		// URI lower-cases its protocol, so "HTTPS" in the URL still counts.
		if (cookie.secure && !"https".equals(uri.getProtocol())) {
			return false;
		}
		if (cookie.path!=null && cookie.path.length()>0) {
			// URI's path leaves out its leading '/', so one is put back before the comparison with
			// the cookie path.
			String requestPath	= "/" + uri.getPath();
			String cookiePath	= cookie.path;
			if (!requestPath.startsWith(cookiePath)) {
				return false;
			}
			// The prefix must end on a path boundary: cookie path "/ab" matches "/ab" and "/ab/x"
			// but not "/abc"; a cookie path ending in '/' needs no further check.
			if (requestPath.length()!=cookiePath.length() && !cookiePath.endsWith("/")
					&& requestPath.charAt(cookiePath.length())!='/') {
				return false;
			}
		}
		return true;
	}

	public void removeAllCookies() {
		cookies.clear();
	}

	public void removeExpiredCookies() {
		Enumeration e	= cookies.elements();
		Date now		= new Date();
		Vector temp		= new Vector();

		while (e.hasMoreElements()) {
			Cookie cookie	= (Cookie) e.nextElement();
			if (!cookie.session) {
				// max-age, counted in seconds from when the Cookie object was created, takes
				// precedence over expires; e.g. maxAge 60 lapses 60000 ms after created.
				long expiry	= (cookie.maxAge!=-1) ? (cookie.created + (cookie.maxAge * 1000)) : cookie.expires;
				if ((!cookie.session) && (expiry < (now.getTime()))) {
					// Names are collected here and removed after the loop so that the Hashtable is
					// not changed while it is being enumerated.
					temp.addElement(cookie.name);
				}
			}
		}

		for (int i=0; i<temp.size(); i++) {
			String current	= (String) temp.elementAt(i);
			cookies.remove(current);
		}
	}

	public void removeSessionCookies() {
		Enumeration e	= cookies.elements();
		Vector temp		= new Vector();

		while (e.hasMoreElements()) {
			Cookie cookie	= (Cookie) e.nextElement();
			// Session cookies are those whose header had neither expires nor max-age.
			if (cookie.session) {
				temp.addElement(cookie.name);
			}
		}

		for (int i=0; i<temp.size(); i++) {
			String current	= (String) temp.elementAt(i);
			cookies.remove(current);
		}
	}

	public void setCookie(String url, String cookieString) {
		// Any parse failure, such as a bad expires or max-age value, is swallowed and nothing is
		// stored.
		try {
			URI uri			= parseURI(url);
			Cookie cookie	= new Cookie(cookieString);
			// A cookie without '=' has a null value and is dropped, as is every cookie for an
			// unparsable URL.
			if (uri!=null && cookie.name!=null && cookie.value!=null) {
				if (cookie.domain==null) {
					cookie.domain	= uri.getHost();
				}
				// A host may set cookies only for itself or for a domain it ends with on a label
				// boundary, e.g. host "a.b.c" may set ".b.c" but not "x.c".
				if (domainMatches(uri.getHost(), cookie.domain)) {
					cookies.put(cookie.name, cookie);
				}
			}
		} catch (Exception e) {}
	}

}
