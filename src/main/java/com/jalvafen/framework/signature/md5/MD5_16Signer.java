package com.jalvafen.framework.signature.md5;

import com.jalvafen.framework.signature.AbstractSigner;
import com.jalvafen.framework.signature.SignatureException;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs with the 16-character MD5: the middle 16 hex digits (8 to 24) of the 32-digit MD5 of the joined
 * arguments. The crypt classes use it as a 16-byte AES key.
 */
public class MD5_16Signer extends AbstractSigner
{
	static Charset CHARSET = Charset.forName("utf-8");

	@Override
	protected String doSign(String argsStr) throws SignatureException
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(argsStr.getBytes(CHARSET));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			throw new SignatureException("MD5 not available.", e);
		}
	}
}
