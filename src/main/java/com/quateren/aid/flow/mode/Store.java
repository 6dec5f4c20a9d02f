/*
 * Provisions and saves an account for an id given on the command, and ties the account to the
 * domain of the return url. The provisioning url defaults to the return url. The domain is taken
 * from the url's host through FQDN.getDomain and added to the account before it is saved. Success
 * exits to the url with only the ok status, and any failure exits with an error code.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.Err;
import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.Str;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.AccountHelper;
import com.quateren.base.net.FQDN;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;

public class Store extends HeadLess {

    public Store(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
    }

    @Override
    public void process() {
        log("Store:process()");

        // Declared outside the try so the catch block can report to it. When the url parameter is
        // missing it stays null, and the error exit then has no url.
        String url = null;

        try {
            String host = null;
            url = getParam(Str.P_URL);
            String aid = getParam(Str.P_ID);
            String provUrl = getParam(Str.P_PROV_URL);

            log("NEXT_URL:" + url);
            log("id:" + aid);
            log("PROV_URL:" + provUrl);

            if (aid == null || url == null) {
                throw Err.create(Err.E_BAD_PARAMS);
            }

            if (provUrl == null) {
                // use url as prov url
                provUrl = url;
            }
            String domain = null;

            // craft domain from URL
            try {
                URI uri = new URI(url);
                host = uri.getHost();
                domain = FQDN.getDomain(host);
                log("Store command host:" + host);
                log("tld:" + domain);

            } catch (URISyntaxException e) {
                log("URI parse exception ...");
                throw Err.create(Err.E_BAD_PARAMS, e);
            }

            Account acc;
            log("Store: Call account provisioning flow from authid sdk");

            // by using Authid Api from identity SDK we are provisioning
            // account
            acc = lib.provisionAccount(aid, provUrl);

            log("Store: Add domain to account");
            // Done before saveAccount so that the stored account already carries the domain.
            AccountHelper.addDomain(acc, domain);

            log("Store: Save account");
            lib.saveAccount(acc);

            submitSuccess(url, new Hashtable());
        } catch (Exception e) {
            submitError(url, e);
        }
    }

}
