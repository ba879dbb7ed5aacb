/*
 * Static entry points for the AES scheme. encrypt builds a CryptEntity holding the nonce, authcode
 * and Base64 ciphertext, and decrypt needs that same nonce and authcode to rebuild the key.
 */
package com.jalvafen.framework.crypt;

import java.nio.charset.Charset;

public final class CryptFactory
{
	public static Charset CHARSET = Charset.forName("utf-8");

	public static CryptEntity encrypt(String nonce, String authcode, String text)
	{
		CryptEntity entity = new CryptEntity();
		entity.setNonce(nonce);
		entity.setAuthcode(authcode);
		String encrypted = new Encrypter(entity.getNonce(), entity.getAuthcode()).encrypt(text);
		entity.setEncrypted(encrypted);
		return entity;
	}
	
	public static CryptEntity encrypt(String text)
	{

		// Both nonce and authcode come from RandomHelper.mixed(16), so the caller must keep them
		// from the returned entity to decrypt later.
		return CryptFactory.encrypt(RandomHelper.mixed(16), RandomHelper.mixed(16), text);
	}
	public static String decrypt(String encrypted, String nonce, String authcode)
	{
		return new Decrypter().decrypt(encrypted, nonce, authcode);
	}

	private CryptFactory()
	{
		throw new AssertionError("Uninstantiable class.");
	}

}
