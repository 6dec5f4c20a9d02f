/*
 * Gives headless modes their way of ending a flow: each result is reported by one call to the
 * listener's doExit with a return url. submitSuccess adds an ok status to the caller's args, and
 * submitError adds a notok status plus the code from ErrMap. Both build the url through getUrl. A
 * null url, or an encoding failure while building it, exits with null instead.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.Str;
import com.quateren.aid.lib.API;
import com.quateren.base.net.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class HeadLess extends Mode {
    protected static final String OK = "ok";
    protected static final String NOK = "notok";

    public HeadLess(API lib, FlowListener listener, Hashtable params) {
        super(lib, listener, params);
    }

    protected String getUrl(String url, Hashtable args) throws UnsupportedEncodingException {
        // append the args as query parameters
        if (args.size() != 0) {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);
            urlBuffer.append((url.indexOf('?') == -1) ? '?' : '&');

            Enumeration e = args.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = (String) args.get(key);
                urlBuffer.append(key + "=" + URLEncoder.encodeUTF8(value));
                urlBuffer.append('&');
            }
            // Drops the '&' left after the last pair.
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
            url = urlBuffer.toString();
        }
        return url;
    }

    public void submitError(String url, Exception e) {
        log("HeadLess:submitError()");
        log(e);
        if (url == null) {
            this.listener.doExit(null);
        } else {
            Hashtable args = new Hashtable();
            args.put(Str.P_STATUS, NOK);
            // add err code
            args.put(Str.P_ECODE, "" + ErrMap.getCode(e));
            String returnUrl = null;
            try {
                returnUrl = getUrl(url, args);
            } catch (UnsupportedEncodingException e1) {
            }

            this.listener.doExit(returnUrl);
        }
    }

    public void submitSuccess(String url, Hashtable args) {
        log("HeadLess:submitSuccess()");
        if (url == null) {
            this.listener.doExit(null);
        } else {
            // Writes into the caller's table, so the status is sent along with the caller's own
            // args.
            args.put(Str.P_STATUS, OK);
            String returnUrl = null;
            try {
                returnUrl = getUrl(url, args);
            } catch (UnsupportedEncodingException e1) {
            }
            this.listener.doExit(returnUrl);
        }
    }

}
