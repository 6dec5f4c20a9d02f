package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;

import java.util.Hashtable;

/**
 * Management mode. The user is presented with the list of accounts. After
 * each action on an account the list is shown again.
 */
public class Manage extends Mode {

    // accounts are manipulated using following array
    // this is needed, because we get a position informaton and take action
    private Account[] accounts;

    public Manage(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
    }

    @Override
    public void process() {
        log("Manage:process()");
        // get accounts from managed accounts
        this.accounts = this.lib.getAllAccounts();
        this.listener.doManageAccounts(this.accounts);
    }

    // save the account as given and show the list again
    @Override
    public void submitAccount(Account acc) {
        // acc must not be null, because its id is read here.
        log("Manage:submitAccount(): " + acc.getId());
        this.lib.saveAccount(acc);
        process();
    }

    // delete the account at the chosen position and show the list again
    @Override
    public void submitChoiceToDelete(int choice) {
        log("Manage:submitChoiceToDelete(): " + choice);
        // choice is a position in the list shown last, which was taken from this array.
        this.lib.deleteAccount(this.accounts[choice].getId());
        process();
    }

}
