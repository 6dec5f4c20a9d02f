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
 * Auth mode. The account matching the command url's host, org and name is
 * looked up; if several match, the user picks one. The challenge is then
 * signed with that account's password and the flow exits to the url with the
 * signature.
 */
public class Auth extends HeadLess {
    /**
     * Exit target for both success and error; when it is null, every result exits with a null url.
     */
    private String url;
    private String password;
    private String challenge;
    private String fypUrl;

    // matching accounts fetched from the store
    private Account[] accounts;

    // if there are multiple matching accounts, this is the
    // selected one index.
    int selectedIndex = -1;

    public Auth(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
    }

    @Override
    public void process() {
        log("Auth:process()");
        String host = null;
        try {
            this.url = getParam(Str.P_URL);
            this.password = getParam(Str.P_PW);
            this.challenge = getParam(Str.P_CH);
            this.fypUrl = getParam(Str.P_FYP_URL);
            String name = getParam(Str.P_NAME);
            String org = getParam(Str.P_ORG);

            // a blank name is treated as no name
            // name can be null
            if (name != null && name.trim().length() == 0) {
                name = null;
            } else {
                log("name: " + name);
            }

            // a blank org is treated as no org
            // org can be null
            if (org != null && org.trim().length() == 0) {
                org = null;
            } else {
                log("org: " + org);
            }

            // a blank password is treated as no password,
            // the user is then asked for it
            if (password != null && password.trim().length() == 0) {
                password = null;
            }

            // challenge and url must be valid
            if (challenge == null || url == null) {
                // Code 101 is reported to the caller as the invalid-parameter code 14 through
                // ErrMap.
                throw Err.create(Err.E_BAD_PARAMS);
            }

            // get host from the command url
            try {
                URI uri = new URI(this.url);
                host = uri.getHost();
                log("Auth command host: " + host);
            } catch (URISyntaxException e) {
                log("URI parse exception ...");
                throw Err.create(Err.E_BAD_PARAMS, e);
            }

            // get all matching accounts, create account array
            this.accounts = this.lib.getAllAccounts(host, org, name);

            // No match ends the flow with code 104, reported as not-found code 12.
            if (accounts.length == 0) {
                log("Error: Account not found !!!");
                submitError(this.url, Err.create(Err.E_BAD_ACCOUNT));
            } else if (accounts.length == 1) {
                log("Found matching account  !!!");
                // A single match skips the selection list and goes straight to the password or
                // signing step.
                submitChoice(0);
            } else {
                String[] accArray = new String[accounts.length];
                log("Auth flow no. of accounts fetched:" + accounts.length);
                for (int i = 0; i < accArray.length; i++) {
                    accArray[i] = accounts[i].name;
                    log("AuthFlow- account " + i + ":" + accounts[i].name);
                }
                // The names keep the order of accounts, so the index returned to submitChoice
                // selects from accounts directly.
                this.listener.doSelectAccount(accArray, null);
            }

        } catch (Exception e) {
            // If url was never read, the flow exits with a null url instead of a status.
            submitError(url, e);
        }

    }

    @Override
    public void submitCancel() {
        log("Auth:submitCancel()");
        submitError(this.url, Err.create(Err.E_CANCEL));
    }

    @Override
    public void submitFyp() {
        log("Auth:submitFyp()");
        // Only the status is added here; with a null fypUrl the flow exits with a null url.
        submitSuccess(this.fypUrl, new Hashtable());
    }

    @Override
    public void submitChoice(int choice) {
        log("Auth:submitChoice():" + choice);
        // Stored before branching so that submitPwd, whether called here or later by the listener,
        // signs with this account.
        selectedIndex = choice;

        // if password is there, submit password
        if (password != null) {
            log("call pwd flow ...");
            submitPwd(password);
        } else {
            // ask the user for the password of the selected account
            Account acc = accounts[selectedIndex];
            // The password the user enters comes back through submitPwd.
            listener.doPwd(null, null, null, null, acc.name);
        }
    }

    @Override
    public void submitPwd(String pwd) {
        log("Auth:submitPwd()");
        try {
            Account acc = accounts[selectedIndex];
            // A signing failure is caught below and reported to url with its mapped error code.
            String signature = lib.signWithAccount(challenge, acc.getId(), pwd);
            Hashtable args = new Hashtable();
            // The signature is URL-encoded as a query value by getUrl.
            args.put(Str.P_SIG, signature);
            // submit success to client
            this.submitSuccess(url, args);

        } catch (Exception e) {
            submitError(url, e);
        }
    }

}
