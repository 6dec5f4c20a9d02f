/*
 * Static logging front end: messages and throwables pass a global enabled flag and a null check,
 * then go to a replaceable provider that starts as the console-printing one.
 */
package com.quateren.base.log;

public class Log {

	private static boolean enabled;

	private static LogProvider provider;

	static {
		enabled		= true;
		provider	= new ProxyLogProvider();
	}

	public static boolean enabled() {
		return enabled;
	}

	/**
	 * Null data is dropped silently; anything else is passed on as its toString text.
	 */
	public static void log(Object data) {
		if (enabled) {
			if (data!=null) {
				if (enabled) {
					provider.log(data.toString());
				}
			}
		}
	}

	public static void log(Throwable t) {
		if (enabled) {
			if (t!=null) {
				provider.log(t);
			}
		}
	}

	public static void setEnabled(boolean flag) {
		enabled	= flag;
	}

	public static void setProvider(LogProvider override) {
		provider	= override;
	}

}
