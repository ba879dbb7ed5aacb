package com.jalvafen.framework.hash;

/**
 * A hash and the salt it was made with.
 */
public class HashEntity
{
	private final String hash;
	private final String salt;

	public HashEntity(String hash, String salt)
	{
		this.hash = hash;
		this.salt = salt;
	}

	public String getHash()
	{
		return hash;
	}

	public String getSalt()
	{
		return salt;
	}
}
