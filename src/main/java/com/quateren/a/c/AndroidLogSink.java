/*
 * Writes log output to the Android log under the caller's tag: objects at info level, throwables
 * at warning level with their stack trace.
 */
package com.quateren.a.c;

import android.util.Log;

public final class  AndroidLogSink 
	implements LogSink {
		
		/**
		 * The constructor always replaces this default.
		 */
		private String tag = "AuthSdk" ;
		
		public AndroidLogSink (String tag) 
		{
			this.tag = tag;
		}
		
		@Override
		public final void log (Object loggable) 
		{
			Log.i (tag, loggable.toString ());
		}
		
		@Override
		public final void logError (Throwable e) 
		{
			Log.w (tag, e);
		}
		
	}
