package com.jalvafen.framework.crypt;

/**
 * The parts of an encrypted text: the nonce and authcode that make its key, and the Base64 text itself.
 * CryptFactory.decrypt(encrypted, nonce, authcode) gives the text back.
 */
public class CryptEntity
{
	private String nonce;
	private String authcode;
	private String encrypted;

	public String getNonce()
	{
		return nonce;
	}

	public void setNonce(String nonce)
	{
		this.nonce = nonce;
	}

	public String getAuthcode()
	{
		return authcode;
	}

	public void setAuthcode(String authcode)
	{
		this.authcode = authcode;
	}

	public String getEncrypted()
	{
		return encrypted;
	}

	public void setEncrypted(String encrypted)
	{
		this.encrypted = encrypted;
	}
}
