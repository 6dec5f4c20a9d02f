/*
 * Contract for the sinks that Log forwards text and throwables to.
 */
package com.quateren.base.log;

public interface LogProvider {
	public void log(Object data);
	public void log(Throwable t);
}
