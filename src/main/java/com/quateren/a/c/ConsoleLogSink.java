/*
 * Prints log entries to standard output and errors to standard error, each prefixed by a local
 * time-then-date stamp.
 */
package com.quateren.a.c;

public final class  ConsoleLogSink 
	implements LogSink {
		
		/**
		 * Builds "HH:mm:ss yyyy-MM-dd" from one Date, padding each field to two digits; for
		 * example, hour 9, minute 5 and second 3 give "09:05:03".
		 */
		private static String timestamp () 
		{
			java.util.Date date = new java.util.Date ();
			StringBuilder time = null;
			{
				time = new StringBuilder ();
				java.util.Calendar cal = java.util.Calendar.getInstance ();
				cal.setTime (date);
				// HOUR_OF_DAY runs 0 to 23, so midnight prints as "00".
				int hour = cal.get (java.util.Calendar.HOUR_OF_DAY), minute = cal.get (java.util.Calendar.MINUTE), seconds = cal.get (java.util.Calendar.SECOND);
				time.append ((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (seconds < 10 ? "0" : "") + seconds).append (" ");
				cal = java.util.Calendar.getInstance ();
				cal.setTime (date);
				// Calendar months are zero-based, hence the +1.
				int year = cal.get (java.util.Calendar.YEAR), month = cal.get (java.util.Calendar.MONTH) + 1, day = cal.get (java.util.Calendar.DATE);
				time.append ((year < 10 ? "0" : "") + year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day);
			}
			
			return time.toString ();
		}
		
		@Override
		public final void log (Object obj) 
		{
			System.out.print (timestamp () + " ");
			System.out.print (obj.toString ());
			System.out.println ();
		}
		
		@Override
		public final void logError (Throwable e) 
		{
			System.err.print (timestamp () + " ");
			// printStackTrace writes to System.err, so the stamp and the trace share the error
			// stream.
			e.printStackTrace ();
		}
	}
