/*
 * A mode whose processing only logs its entry and asks the listener to show the logs.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.lib.API;

import java.util.Hashtable;

public class ViewLog extends Mode {

    public ViewLog(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
    }

    @Override
    public void process() {
        log("ViewLog:process()");
        listener.doLogs();
    }
}
