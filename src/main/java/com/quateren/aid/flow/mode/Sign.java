/*
 * Signs a challenge with a supplied id and password in one step, with no user interaction. process
 * provisions an account for the id, signs the challenge with that account's id and the password,
 * and exits to the url with the signature. Any failure exits to the url with an error code.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.Err;
import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.Str;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.store.MemoryStore;

import java.util.Hashtable;

public class Sign extends HeadLess {
    private String url;

    public Sign(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
        // Replacing the store at construction means the library works on a MemoryStore for
        // everything process does afterwards.
        lib.setStore(new MemoryStore());
    }

    @Override
    public void process() {
        log("Sign:process()");
        try {
            // Set first, and kept in a field, so the catch block can still send the error to the
            // url.
            this.url = getParam(Str.P_URL);
            String aid = getParam(Str.P_ID);
            String ch = getParam(Str.P_CH);
            String pw = getParam(Str.P_PW);

            // Empty id or password strings are only logged here. They pass the null checks below
            // and go on to provisioning and signing.
            if (pw != null && pw.isEmpty()) {
                log("password is empty");
            }

            if (aid != null && aid.isEmpty()) {
                log("aid is empty");
            }

            log("Signing, aid: ###, ch:"+ ch+", pw: ###, url:"+url);
			if (aid == null || ch == null || pw == null
					|| url == null) {
				throw Err.create(Err.E_BAD_PARAMS);
			}

			System.out
					.println("SignChallange: call provision account with dummy org");
			Account acc = lib.provisionAccount(aid,
					"http://www.dummyorg.com");
			if (acc != null) {
				log("Successfully fetched account ...");
			}

			System.out.println("sign challenge with account object");
			String sig = lib.signWithAccount(ch, acc.getId(), pw);
			if (sig != null && !sig.isEmpty()) {
				System.out.println("Successfully signed challenge ...");
			}
			Hashtable args = new Hashtable();
			args.put(Str.P_SIG, sig);
			submitSuccess(url, args);

        } catch (Exception e) {
            System.out
                    .println("Error while signing authid challenge. Error:"
                            + e.getMessage());
            this.submitError(this.url, e);
        }
    }

}
