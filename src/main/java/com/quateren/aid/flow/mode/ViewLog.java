package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.lib.API;

import java.util.Hashtable;

/**
 * A mode that only hands control to the listener to show the logs.
 */
public class ViewLog extends Mode {

    public ViewLog(API lib, FlowListener fli, Hashtable params) {
        super(lib, fli, params);
    }

    @Override
    public void process() {
        log("ViewLog:process()");
        fli.doLogs();
    }
}
