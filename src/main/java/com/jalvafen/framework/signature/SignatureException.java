package com.jalvafen.framework.signature;

/**
 * A signature that could not be made.
 */
public class SignatureException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public SignatureException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
