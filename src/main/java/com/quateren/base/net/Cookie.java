/*
 * Holds one cookie as parsed from a Set-Cookie style header and turns its expires date into epoch
 * milliseconds. The header constructor first applies the default constructor's values, then reads
 * the name=value pair and the attributes after it. A cookie stays a session cookie unless expires
 * or max-age is present. created, maxAge and expires together let a holder work out when the
 * cookie lapses.
 */
package com.quateren.base.net;

import com.quateren.base.util.StringTokenizer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Cookie {

	private static String[] monthNames	= {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	public String  domain;
	/**
	 * Epoch milliseconds from the expires attribute, or -1 when none was given.
	 */
	public long    expires;
	public String  name;
	public String  path;
	public boolean secure;
	/**
	 * True until an expires or max-age attribute is seen.
	 */
	public boolean session;
	public String  value;
	public String  version;

	public long created;	// creation time of this object
	public long maxAge;		// set in cookie header, else -1

	public Cookie() {
		domain	= null;
		expires	= -1;
		path	= null;
		value	= null;
		name	= null;
		maxAge	= -1;
		created	= new Date().getTime();
		secure	= false;
		session	= true;
	}

	public Cookie(String header) {
		this();

		// Splits on ';'; the loop below relies on this tokenizer's nextToken returning null once
		// the tokens run out.
		StringTokenizer st	= new StringTokenizer(header.trim(), ";");
		String current	= st.nextToken();
		int index	= current.indexOf("=");
		// The first token is the cookie itself; without '=' it gets a name and a null value, which
		// CookieManager then refuses to store.
		if (index==-1) {
			name	= current;
			value	= null;
		} else {
			// Splits at the first '=' only, so a value may contain '=', e.g. "id=a=b" gives name
			// "id" and value "a=b".
			name	= current.substring(0, index);
			value	= current.substring(index+1);
		}
		while ((current=st.nextToken())!=null) {
			current		= current.trim();
			index		= current.indexOf("=");
			// Attributes without '=' are ignored except "secure"; all attribute names are compared
			// case-insensitively.
			if (index==-1) {
				if (current.equalsIgnoreCase("secure")) {
					secure	= true;
				}
				continue;
			}
			String attributeName	= current.substring(0, index);
			String attributeValue= current.substring(index+1);
			if (attributeName.equalsIgnoreCase("version")) {
				version	= attributeValue;
			}
			if (attributeName.equalsIgnoreCase("domain")) {
				domain	= attributeValue;
			}
			if (attributeName.equalsIgnoreCase("path")) {
				path	= attributeValue;
			}
			// A malformed date makes parseExpiry throw IllegalArgumentException, which propagates
			// out of this constructor.
			if (attributeName.equalsIgnoreCase("expires")) {
				expires	= parseExpiry(attributeValue).getTime();
				session	= false;
			}
			// max-age is kept in seconds; a non-numeric value makes Long.parseLong throw
			// NumberFormatException.
			if (attributeName.equalsIgnoreCase("max-age")) {
				maxAge	= Long.parseLong(attributeValue);
				session	= false;
			}
		}
	}

	/**
	 * Returns the zero-based index that Calendar.MONTH expects, e.g. "mar" gives 2, or -1 when no
	 * name matches.
	 */
	private static int monthIndex(String str) {
		for (int i=0; i<monthNames.length; i++) {
			if (str.equalsIgnoreCase(monthNames[i])) { // case-insensitive
				return i;
			}
		}
		return -1;
	}

	/**
	 * Expects "Wkd, DD-Mon-YYYY HH:MM:SS ZONE" or "Wkd, DD Mon YYYY HH:MM:SS ZONE"; text up to the
	 * first comma is discarded. Any parse failure, an unknown month among them, becomes
	 * IllegalArgumentException.
	 */
	public static Date parseExpiry(String expiry) {
		try {
			String temp	= expiry.substring(expiry.indexOf(",")+1).trim(); // from date to timezone
			StringTokenizer st	= new StringTokenizer(temp, " ");
			String dom	= st.nextToken(); // date (day-month-year)
			// Joining the parts with hyphens lets both forms reach the day-month-year split below
			// as a single token.
			if (dom.indexOf("-")==-1) { // the "DD Mon YYYY" form, its parts separated by spaces
				dom	= dom + "-" + st.nextToken() + "-" + st.nextToken();
			}
			String tod	= st.nextToken(); // time-of-day
			String tz	= st.nextToken(); // timezone

			st		= new StringTokenizer(dom, "-");
			int day  	= Integer.parseInt(st.nextToken()); // day-of-month
			int month	= monthIndex(st.nextToken()); // month
			if (month==-1) {
				throw new IllegalArgumentException("Unknown month");
			}
			int year 	= Integer.parseInt(st.nextToken()); // year

			st		= new StringTokenizer(tod, ":");
			int hour	= Integer.parseInt(st.nextToken());
			int minute	= Integer.parseInt(st.nextToken());
			int second	= Integer.parseInt(st.nextToken());

			// TimeZone.getTimeZone falls back to GMT for a zone ID it does not recognise.
			Calendar calendar	= Calendar.getInstance(TimeZone.getTimeZone(tz));

			// Fields not set here, such as milliseconds, keep the values from the current time the
			// calendar was created with.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, second);

			return calendar.getTime();
		} catch (Exception e) {
			// Every failure, including the unknown-month exception above and a null token from the
			// tokenizer, is reported with this single message.
			throw new IllegalArgumentException("Error parsing UTC date string");
		}
	}

}
