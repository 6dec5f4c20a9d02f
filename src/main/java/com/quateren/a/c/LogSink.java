package com.quateren.a.c;

/**
 * Destination for Logger output. Logger always hands log a String taken from toString.
 */
public interface LogSink 
{
		/**
		 * Logs an object
		 *
		 * @param o any object that can be logged.
		 */
		public abstract void log(Object o);
	
		/**
		 * Logs an error.
		 *
		 * @param error any error that occurred that requires reporting.
		 */
		public abstract void logError(Throwable error);
}
