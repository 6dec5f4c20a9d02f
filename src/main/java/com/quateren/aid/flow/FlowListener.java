package com.quateren.aid.flow;

import com.quateren.aid.flow.model.ArQuestionListType;
import com.quateren.aid.lib.Account;

/**
 * callbacks from flow are performed on the methods of this interface. flow will not make any other calls back to
 * applications.
 * 
 */
public interface FlowListener
{
    public void doAddAccount();

    /**
     * The labels in Buttons line up with Flow.submitOk, submitCancel and submitFyp, the calls the
     * app makes in reply.
     */
    public void doMessage(String message, Buttons buttons);

    public void doExit(String url);

    public void doQuestions(byte[] logo, String message, ArQuestionListType questions, Buttons buttons);

    public void doPwd(byte[] logo, String message, String label, Buttons buttons, String userDisplayName);

    public void doManageAccounts(Account[] accounts);

    public void doSelectAccount(String[] accounts, Buttons buttons);

    public void doLogs();
}
