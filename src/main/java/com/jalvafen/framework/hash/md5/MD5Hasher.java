/*
 * Supplies the MD5 digest step for AbstractHasher: the UTF-8 bytes of the joined input, with the
 * salt appended, are hashed and written as lowercase hex.
 */
package com.jalvafen.framework.hash.md5;

import com.jalvafen.framework.hash.AbstractHasher;
import com.jalvafen.framework.hash.HashEntity;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hasher extends AbstractHasher
{
	static String algorithm="MD5";
	static Charset CHARSET = Charset.forName("utf-8");
	@Override
	protected String doHash(String salt, String arg)
	{
		try {
		MessageDigest mesDigest;
		mesDigest = MessageDigest.getInstance(algorithm);
		mesDigest.update((arg+salt).getBytes(CHARSET));		
		byte[] resultBuf = mesDigest.digest();
		String hash = byteToHexString(resultBuf);
		return hash;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("fuck");
		}
	}

	@Override
	public boolean validateHash(String origin, String salt, String encrypted)
	{
		return false;
	}

	@Override
	public boolean validateHash(char[] originChar, HashEntity entity)
	{
		// Turns the chars into a String and passes the entity's salt and hash to the
		// three-argument overload.
		return validateHash(new String(originChar), entity.getSalt(), entity.getHash());
	}


	private  String byteToHexString(byte[] digest) {
		StringBuffer buf = new StringBuffer();
		for(int offset = 0; offset < digest.length; offset++) {
			// Each byte becomes two hex digits: -1 is shifted to 255 and gives "ff", and 10 gets a
			// leading zero as "0a", so 16 bytes yield 32 characters.
			int i = digest[offset];
			if(i < 0)
				i+= 256;


			if(i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));

		}
		return buf.toString();

	}

}
