package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.Err;
import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.Str;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;

/**
 * Delete mode. The accounts matching the command url's host, org and name are
 * looked up; if several match, the user picks one. The chosen account is then
 * deleted from the store.
 */
public class Del extends HeadLess {
    private String url;

    /** matching accounts from store, from these deletion is done */
    private Account[] accounts;

    public Del(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
    }

    @Override
    public void process() {
        log("Del:process()");
        try {
            String host = null;

            url = getParam(Str.P_URL);
            String name = getParam(Str.P_NAME);
            String org = getParam(Str.P_ORG);

            // Unlike Auth, a name is required here; org may still be null.
            if (name == null || url == null) {
                throw Err.create(Err.E_BAD_PARAMS);
            }

            // get host from the command url
            try {
                URI uri = new URI(url);
                host = uri.getHost();
                log("Delete flow host:" + host);
            } catch (URISyntaxException e) {
                log("URI parse exception ...");
                throw Err.create(Err.E_BAD_PARAMS, e);
            }

            // get all matching accounts, create account array
            accounts = lib.getAllAccounts(host, org, name);

            // No match ends the flow with code 104, reported as not-found code 12.
            if (accounts.length == 0) {
                log("Error: Account not found !!!");
                submitError(this.url, Err.create(Err.E_BAD_ACCOUNT));
            } else if (accounts.length == 1) {
                log("Found matching account  !!!");
                // A single match is deleted at once, without asking the user.
                submitChoice(0);
            } else {
                // present the list of matching accounts as choice
                log("Multiple accounts found ...");
                String[] accArray = new String[accounts.length];
                for (int i = 0; i < accArray.length; i++) {
                    accArray[i] = accounts[i].name;
                }
                // The names keep the order of accounts, so the returned choice indexes accounts
                // directly.
                this.listener.doSelectAccount(accArray, null);
            }
        } catch (Exception e) {
            submitError(url, e);
        }

    }

    @Override
    public void submitCancel() {
        log("Del:submitCancel()");
        submitError(this.url, Err.create(Err.E_CANCEL));
    }

    @Override
    public void submitChoice(int choice) {
        log("Del:submitChoice() :" + choice);
        try {
            // An out-of-range choice throws here; it is not an AIDException, so it is reported as
            // default code 11.
            Account account = accounts[choice];
            this.lib.deleteAccount(account.getId());
            Hashtable args = new Hashtable();
            // On success the return url carries only the status.
            this.submitSuccess(url, args);
        } catch (Exception e) {
            submitError(url, e);
        }
    }

}
