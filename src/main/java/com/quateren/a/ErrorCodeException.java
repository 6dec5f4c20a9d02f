package com.quateren.a;

/**
 * Base class for exceptions that carry an error code and a description
 * of the error.
 *
 */
public class ErrorCodeException extends Exception
{
	private int code = 0;
	/**
	 * Kept in its own field and returned by getCause; it may be null.
	 */
	private Throwable cause;

    /**
     * Constructor for the exception.
     * @param code used to uniquely identify the error that happened.
     * @param description provides a meaningful description of the error.
     * @param t is the exception encountered.
     */
	public ErrorCodeException(int code, String description, Throwable t)
	{
		super(description);

		// The code is always set here, so the field's initial 0 is never observed.
		this.code = code;

		this.cause = t;
	}

    @Override
    public Throwable getCause() {
        return cause;
    }

    /**
     * Returns the error code.
     *
     * @return Returns an integer representing an error encountered.
     */
    public int getCode() {
        return code;
    }
}
