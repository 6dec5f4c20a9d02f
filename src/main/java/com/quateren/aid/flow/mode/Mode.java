/*
 * Base for each flow mode: it holds the library API, the listener that receives UI and exit
 * requests, and the command parameters. User input arrives through the submit methods. Every
 * handler here only logs, except submitError, which exits with no url. Subclasses override process
 * and the handlers their flow expects, so an input a mode does not handle is logged and ignored.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.Flow;
import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.model.ArAnswerListType;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;

import java.util.Hashtable;

public class Mode {

    protected API lib;
    protected FlowListener listener;
    protected Hashtable params;

    public Mode(API lib, FlowListener listener, Hashtable params) {
        this.lib = lib;
        this.listener = listener;
        this.params = params;
    }

    protected static void log(Object msg) {
        Flow.log(msg);
    }

    protected static void log(Throwable th) {
        Flow.log(th);
    }

    /**
     * Returns null for a missing key, and the value must be a String or the cast fails.
     */
    protected String getParam(String key) {
        return (String) this.params.get(key);
    }

    public void process() throws AIDException {
        log("Mode:process()");
    }

    public void submitAccount(Account account) {
        log("Mode:submitAccount(): " + account.getId());
    }

    public void submitAnswers(ArAnswerListType answers) throws AIDException {
        log("Mode:submitAnswers()");
    }

    public void submitCancel() {
        log("Mode:submitCancel()");
    }

    public void submitChoice(int choice) throws AIDException {
        log("Mode:submitChoice(): " + choice);
    }

    public void submitChoiceToDelete(int choice) {
        log("Mode:submitChoiceToDelete(): " + choice);
    }

    public void submitError() {
        log("Mode:submitError()");
        this.listener.doExit(null);
    }

    public void submitFyp() throws AIDException {
        log("Mode:submitFyp()");
    }

    public void submitOk() {
        log("Mode:submitOk()");
    }

    public void submitPwd(String pwd) throws AIDException {
        log("Mode:submitPwd()");
    }

}
