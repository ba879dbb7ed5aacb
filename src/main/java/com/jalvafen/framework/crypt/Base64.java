package com.jalvafen.framework.crypt;

/**
 * Base64 in the form of android.util.Base64's two calls, for the crypt classes; flags other than 0 are
 * not used by them.
 */
final class Base64
{
	static String encodeToString(byte[] input, int flags)
	{
		return java.util.Base64.getEncoder().encodeToString(input);
	}

	static byte[] decode(String input, int flags)
	{
		return java.util.Base64.getMimeDecoder().decode(input);
	}

	private Base64()
	{
		throw new AssertionError("Uninstantiable class.");
	}
}
