/*
 * Turns an exception raised during a headless flow into the numeric error code that is appended to
 * the return url. getCode first checks the flow-level Err codes, and any code it does not list is
 * passed to mapCode, which checks the library-level Err codes. Anything else, including an
 * exception that is not an AIDException, yields the default 11.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.Err;
import com.quateren.aid.lib.AIDException;

public class ErrMap {

    // define server err codes
    private static int defaultCode = 11;
    private static int notFoundCode = 12;
    private static int cancelCode = 13;
    private static int invalidParamCode = 14;
    private static int serverErrorCode = 16;

    /**
     * The store write, read and delete failures all become 16, a missing account becomes 12, and
     * any other value becomes 11.
     */
    private static int mapCode(int code) {
        int out = defaultCode;
        switch (code) {
        case com.quateren.aid.lib.Err.E_STORE_WRITE:
            out = serverErrorCode;
            break;
        case com.quateren.aid.lib.Err.E_STORE_READ:
            out = serverErrorCode;
            break;
        case com.quateren.aid.lib.Err.E_STORE_DELETE:
            out = serverErrorCode;
            break;
        case com.quateren.aid.lib.Err.E_BAD_ACCOUNT:
            out = notFoundCode;
            break;
        }
        return out;
    }

    protected static int getCode(Exception e) {
        int out = defaultCode;
        if (e instanceof AIDException) {
            int code = ((AIDException) e).getCode();
            // For example, an AIDException with the flow's E_CANCEL gives 13, while one with the
            // library's E_STORE_READ falls through to mapCode and gives 16.
            switch (code) {
            case Err.E_BAD_PARAMS:
                out = invalidParamCode;
                break;
            case Err.E_PROC_IO:
                out = defaultCode;
                break;
            case Err.E_PROC_XML:
                out = defaultCode;
                break;
            case Err.E_BAD_ACCOUNT:
                out = notFoundCode;
                break;
            case Err.E_CANCEL:
                out = cancelCode;
                break;
            default:
                out = mapCode(code);
            }
        }
        return out;
    }
}
