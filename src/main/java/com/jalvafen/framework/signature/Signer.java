/*
 * Signs a variable list of strings into one signature string.
 */
package com.jalvafen.framework.signature;

public interface Signer
{
	public String sign(String... args) throws SignatureException;
}
