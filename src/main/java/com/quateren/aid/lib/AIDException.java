package com.quateren.aid.lib;

import com.quateren.a.ErrorCodeException;

/**
 * General exception thrown by QuaterenID to indicate an error.
 */
public class AIDException extends ErrorCodeException
{
    /**
     * Kept fixed so serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Constructor.
     * @param code the exception code
     * @param message the message
     * @param cause the cause throwable (if any)
     */
    public AIDException(int code, String message, Throwable cause)
    {
        super(code, message, cause);
    }

    /**
     * Obtain the code associated with this exception.
     * @return the exception code
     */
    public int getCode()
    {
        // Delegates unchanged to ErrorCodeException.
        return super.getCode();
    }
}
