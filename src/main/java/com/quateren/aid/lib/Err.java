package com.quateren.aid.lib;

import java.util.Hashtable;

/**
 * A class representing a QuaterenID error.
 */
public class Err
{
    /**
     * Error number for an unknown error.
     */
    public static final int E_UNKNOWN = 1;           
    
    /**
     * Codes are grouped by tens: 11 to 14 storage, 31 to 38 input validation, 41 to 45 processing.
     */
    public static final int E_STORE_WRITE = 11;
    public static final int E_STORE_READ = 12;
    public static final int E_STORE_DELETE = 13;
    public static final int E_STORE_ACCESS = 14;
    
    public static final int E_BAD_NS = 31;
    public static final int E_BAD_B64AID = 32;
    public static final int E_BAD_ID = 33;
    public static final int E_BAD_ACCOUNT = 34;
    public static final int E_BAD_PIN = 35;
    public static final int E_BAD_B64CHALL = 36;
    public static final int E_BAD_ATTR = 38;
    
    
    public static final int E_PROC_DEVLOCK = 41;
    public static final int E_PROC_CRYPTO = 42;
    public static final int E_ASN_READ = 43;
    public static final int E_ASN_WRITE = 44;
    public static final int E_UNSUPPORTED_ENCODING = 45;
    
    
    /**
     * Keys are boxed Integers; lookups with fresh boxes still work because Integer.equals compares
     * values.
     */
    private static Hashtable messages = new Hashtable();
    static
    {
        messages.put(new Integer(E_UNKNOWN), "An internal error has occurred");
        messages.put(new Integer(E_STORE_WRITE), "Error writing account");
        messages.put(new Integer(E_STORE_READ), "Error reading account");
        messages.put(new Integer(E_STORE_DELETE), "Error deleting account");
        messages.put(new Integer(E_STORE_ACCESS), "Error accessing storage");
        messages.put(new Integer(E_BAD_B64AID), "Invalid base64 QuaterenID");
        messages.put(new Integer(E_BAD_NS), "Invalid namespace");
        messages.put(new Integer(E_BAD_PIN), "Invalid password");
        messages.put(new Integer(E_BAD_ID), "Invalid account identifier");        
        messages.put(new Integer(E_BAD_B64CHALL), "Invalid base64 challenge");        
        messages.put(new Integer(E_BAD_ATTR), "Invalid attribute");
        messages.put(new Integer(E_BAD_ACCOUNT), "Invalid account");
        messages.put(new Integer(E_PROC_DEVLOCK), "Error doing device locking");
        messages.put(new Integer(E_PROC_CRYPTO), "Error doing crypto operation");
        messages.put(new Integer(E_ASN_READ), "Error reading ASN1");
        messages.put(new Integer(E_ASN_WRITE), "Error writing ASN1");
        messages.put(new Integer(E_UNSUPPORTED_ENCODING), "Error using UTF-8 encoding");
    }
    
    
    /**
     * Create a new exception for the given error code.
     * @param aidCode the error code
     * @return a new exception
     */
    public static AIDException newError(int aidCode)
    {
        // The message comes from the table, or the generic text if the code has none.
        return newErrorWithMessage(aidCode, messageFor(aidCode));
    }

    /**
     * Create a new exception using a custom message.
     * @param aidCode the error code
     * @param message the message
     * @return a new exception
     */
    public static AIDException newErrorWithMessage(int aidCode, String message)
    {
        // No cause is attached.
        return new AIDException(aidCode, message, null);
    }
    
    /**
     * Create a new exception using a cause.
     * @param aidCode the error code
     * @param cause the cause for the exception
     * @return a new exception
     */
    public static AIDException newErrorWithCause(int aidCode, Throwable cause)
    {
        return new AIDException(aidCode, messageFor(aidCode), cause);
    }
    
    /**
     * Lookup the message associated with the given error code.
     * @param code the error code
     * @return the message
     */
    private static String messageFor(int code)
    {
        // Unregistered codes get the same text as E_UNKNOWN rather than null, so every exception
        // carries a message.
        Object msg = messages.get(new Integer(code));
        return msg == null ? "An internal error has occurred" : msg.toString();
    }
}
