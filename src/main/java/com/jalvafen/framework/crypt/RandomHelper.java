package com.jalvafen.framework.crypt;

import java.security.SecureRandom;

/**
 * Random strings for nonces, authcodes and salts.
 */
public final class RandomHelper
{
	private static final String MIXED = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random string of the given length, of digits and lower-case letters. */
	public static String mixed(int length)
	{
		StringBuilder builder = new StringBuilder(length);
		for (int index = 0; index < length; index++)
		{
			builder.append(MIXED.charAt(RANDOM.nextInt(MIXED.length())));
		}
		return builder.toString();
	}

	private RandomHelper()
	{
		throw new AssertionError("Uninstantiable class.");
	}
}
