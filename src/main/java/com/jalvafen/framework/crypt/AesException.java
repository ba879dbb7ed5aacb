package com.jalvafen.framework.crypt;

/**
 * An AES step that failed.
 */
public class AesException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public AesException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
