package com.quateren.aid.flow.mode;

import com.quateren.aid.lib.AIDException;

/**
 * Turns an exception into the error code sent back on the return url; any exception that is not an
 * AIDException gives 11.
 */
public class ErrMap {

    // define server err codes
    private static int defaultCode = 11;
    private static int notFoundCode = 12;
    private static int cancelCode = 13;
    private static int invalidParamCode = 14;
    private static int serverErrorCode = 16;

    /**
     * Handles codes that getCode leaves over: 11, 12 and 13 become 16, 34 becomes 12, and anything
     * else becomes 11.
     */
    private static int mapCode(int code) {
        int out = defaultCode;
        switch (code) {
        case 11:
            out = serverErrorCode;
            break;
        case 12:
            out = serverErrorCode;
            break;
        case 13:
            out = serverErrorCode;
            break;
        case 34:
            out = notFoundCode;
            break;
        }
        return out;
    }

    protected static int getCode(Exception e) {
        int out = defaultCode;
        if (e instanceof AIDException) {
            int code = ((AIDException) e).getCode();
            switch (code) {
            case 101:
                out = invalidParamCode;
                break;
            case 102:
                out = defaultCode;
                break;
            case 103:
                out = defaultCode;
                break;
            case 104:
                out = notFoundCode;
                break;
            case 105:
                out = cancelCode;
                break;
            default:
                out = mapCode(code);
            }
        }
        return out;
    }
}
