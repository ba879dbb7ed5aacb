/*
 * Template for salted hashing. hash sorts the arguments in place and joins them, draws a 32-length
 * salt from RandomHelper.mixed, and lets the subclass digest them, returning hash and salt
 * together.
 */
package com.jalvafen.framework.hash;

import com.jalvafen.framework.crypt.RandomHelper;

import java.util.Arrays;

public abstract class AbstractHasher implements Hasher
{
	@Override
	public HashEntity hash(String... args)
	{
		sort(args);
		String arg = splice(args);
		String salt  = RandomHelper.mixed(32);
		String hash = doHash(salt, arg);
		return new HashEntity(hash, salt);
	}
	
	
	protected  void sort(String... args)
	{
		Arrays.sort(args);
	}
	
	protected String splice(String... args)
	{
		StringBuilder sorted = new StringBuilder();
		for(String arg:args)
		{
			sorted.append(arg);
		}
		
		return sorted.toString();
	}
	
	protected abstract String doHash(String salt, String arg) ;

}
