/*
 * Builds AIDException instances from numeric error codes and supplies a default message from a
 * static table when none is given. The table is filled once in the static initializer, and codes
 * not in it, such as 999, map to a generic internal-error message. The Throwable overload keeps
 * the cause, while the other two pass null.
 */
package com.quateren.aid.flow;

import com.quateren.aid.lib.AIDException;

import java.util.Hashtable;

/**
 * This class deals with the messages from the error codes.   
 * 
 */
public class Err
{
    public static final int E_BAD_PARAMS = 101;
    public static final int E_PROC_IO = 102;
    public static final int E_PROC_TIMEOUT = 106;
    public static final int E_PROC_XML = 103;
    public static final int E_CANCEL = 105;
    
    public static final int E_BAD_ACCOUNT = 104;
    
    private static Hashtable messages = new Hashtable();
    
    static
    {
        messages.put(new Integer(E_BAD_PARAMS), "Invalid initialization parameters");
        messages.put(new Integer(E_PROC_IO), "A connection error has occurred");
        messages.put(new Integer(E_PROC_TIMEOUT), "Connection timed out");
        messages.put(new Integer(E_PROC_XML), "Error processing XML protocol message");
        messages.put(new Integer(E_CANCEL), "User cancelled the operation");
        // E_BAD_ACCOUNT shares its text with E_BAD_PARAMS, so the message alone does not tell the
        // two apart.
        messages.put(new Integer(E_BAD_ACCOUNT), "Invalid initialization parameters");
    }
    
    public static AIDException create(int errCode)
    {
        return create(errCode, messageFor(errCode));
    }
    
    public static AIDException create(int errCode, String msg)
    {
        return new AIDException(errCode, msg, null);
    }

    public static AIDException create(int errCode, Throwable thr)
    {
        return new AIDException(errCode, messageFor(errCode), thr);
    }

    private static String messageFor(int errCode)
    {
        Object msg = messages.get(new Integer(errCode));
        return (msg == null ? "An internal error has occurred" : msg.toString());
    }
}
