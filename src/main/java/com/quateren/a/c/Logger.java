package com.quateren.a.c;

/**
 * Static facade: every call goes to one shared sink, which is console output until setSink
 * replaces it.
 */
public final class  Logger
	{
		private static boolean enabled = true;
		
		private static LogSink sink;
	
	
		static {
			sink = new ConsoleLogSink();
		}
		
		
	
		/**
		 * Sets the sink to which all logs will be sent.
		 * 
		 * @param s the sink to use.
		 */
		public static void setSink (LogSink s) 
		{
			// The new sink applies to all callers. With a null sink, later enabled calls throw
			// NullPointerException.
			sink = s;
		}
		
		/**
		 * Attempts to log a printable object. This method may fail for a variety
		 * of reasons and will complain with an exception if something goes
		 * wrong.
		 * <p>
		 * If null is supplied, no exception is thrown
		 * 
		 * @param loggable any object that can be logged.
		 */
		public static void log (Object loggable) 
		{
			if(!enabled)
				return;
			if (loggable == null)
				return; // Nothing to log
			if(enabled) {
				// The sink receives the object's string form, never null.
				sink.log(loggable.toString());
			}
		}
		
	
		/**
		 * Attempts to log an error. This method may fail for a variety of
		 * reasons and will complain with an exception if something goes
		 * wrong.
		 *
		 * @param e any Exception that will be logged.
		 */
		public static void logError(Throwable e) {
			// Unlike log, this passes a null throwable through to the sink.
			if(enabled) {
				sink.logError(e);
			}
		}
		
		public static void setEnabled(boolean enabled) 
		{
			Logger.enabled = enabled;
		}
	}
