/*
 * Writes each message to standard output and each throwable's stack trace to standard error, each
 * preceded by the current time and then the date.
 */
package com.quateren.base.log;

import com.quateren.base.txt.DateFormat;

import java.util.Date;

public class ProxyLogProvider implements LogProvider {

	private static String formatTimestamp() {
		Date date	= new Date();
		return DateFormat.toTime(date) + " " + DateFormat.toDate(date);
	}

	public void log(Object data) {
		System.out.print(formatTimestamp()+" ");
		System.out.print(data.toString());
		System.out.println();
	}

	public void log(Throwable t) {
		System.err.print(formatTimestamp()+" ");
		t.printStackTrace();
	}

}
