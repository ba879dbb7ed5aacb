/*
 * Produces salted hashes and checks input against a stored hash and salt.
 */
package com.jalvafen.framework.hash;

public interface Hasher
{
	public boolean validateHash(String arg, String salt, String hash);
	public boolean validateHash(char[] argChar, HashEntity entity);

	public HashEntity hash(String... args);
}
