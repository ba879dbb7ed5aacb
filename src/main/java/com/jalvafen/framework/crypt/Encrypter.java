/*
 * Encrypts the joined UTF-8 bytes of its arguments with AES-CBC under a key signed from nonce and
 * authcode, and returns Base64 text. It pads the plaintext itself to a multiple of 32 bytes, with
 * each pad byte equal to the pad length, and Decrypter strips that padding.
 */
package com.jalvafen.framework.crypt;

import com.jalvafen.framework.signature.Signer;
import com.jalvafen.framework.signature.md5.MD5_16Signer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypter
{
	private final String nonce;
	private final String authcode;
	private final Signer signer;

	public Encrypter(String nonce, String authcode)
	{
		this.nonce = nonce;
		this.authcode = authcode;
		signer = new MD5_16Signer();
	}

	public String encrypt(String... args)
	{
		byte[] aeskey = getAeskey().getBytes();
		byte[] unencrypted = getUnencrypted(args);
		// Stays null if key setup or encryption throws, so callers get null instead of an
		// exception.
		String result = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keySpec = new SecretKeySpec(aeskey, "AES");

			IvParameterSpec iv = new IvParameterSpec(aeskey, 0, 16); // 使用CBC模式，需要一个向量iv
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			result = Base64.encodeToString(cipher.doFinal(unencrypted), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	private byte[] getUnencrypted(String[] args)
	{
		
		ByteGroup group = new ByteGroup();
		for(String arg:args)
		{
			group.addBytes(arg.getBytes(CryptFactory.CHARSET));
		}
		int count = group.size();
		// Pad length is 1 to 32: 40 bytes gives 32 - 8 = 24 pad bytes, and a length already a
		// multiple of 32 gets a full 32.
		int amountToPad = 32 - (count%32);
		if(amountToPad == 0)
		{
			amountToPad = 32;
		}
		char padChr = chr(amountToPad);
		String tmp = new String();
		for(int index = 0; index < amountToPad; index++)
		{
			tmp += padChr;
		}
		group.addBytes(tmp.getBytes(CryptFactory.CHARSET));
		return group.toBytes();
	}
	/**
	 * For values up to 32 this returns the char with that code, which UTF-8 encodes as that single
	 * byte.
	 */
	static char chr(int value)
	{
		  byte target = (byte)(value & 0xFF);
		  return (char)target;
		 }

	private String getAeskey()
	{
		return signer.sign(nonce, authcode);
	}
	
}
