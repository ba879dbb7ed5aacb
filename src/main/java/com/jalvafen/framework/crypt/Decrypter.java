/*
 * Reverses Encrypter. The key is the signer output over nonce and authcode, and the Base64-decoded
 * text is AES-CBC decrypted with no cipher padding. The trailing pad bytes are then stripped by
 * hand.
 */
package com.jalvafen.framework.crypt;

import com.jalvafen.framework.signature.Signer;
import com.jalvafen.framework.signature.md5.MD5_16Signer;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decrypter
{
	private final Signer signer;
	public Decrypter()
	{
		 signer = new MD5_16Signer();
	}
	public String decrypt(String base64EncryptText, String user_nonce, String user_authcode)
	{										
		byte[] aeskey = getAeskey(user_nonce, user_authcode).getBytes();
		byte[] original;
        try {
                        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                        SecretKeySpec key_spec = new SecretKeySpec(aeskey, "AES");

                        // The IV is the first 16 key bytes, as in Encrypter, so both sides must
                        // sign the same nonce and authcode.
                        IvParameterSpec iv = new IvParameterSpec(aeskey, 0, 16);

                        cipher.init(Cipher.DECRYPT_MODE, key_spec, iv);
                        byte[] encrypted =Base64.decode(base64EncryptText , 0);
                        original = cipher.doFinal(encrypted);
        } catch (Exception e)
        {
                        throw new AesException("decrypt failture.", e);
        }
        // The last byte gives the pad length: 64 decrypted bytes ending in 12 keep 52. A value
        // outside 1 to 32 leaves all bytes in place.
        int pad = original[original.length -1];
        if(pad < 1 || pad > 32)
        {
        	pad = 0;
        }
        byte[] text_buf_buf = Arrays.copyOfRange(original, 0, original.length-pad);
        return new String(text_buf_buf);
}
	private String getAeskey(String user_nonce, String user_authcode)
	{
		return signer.sign(user_nonce, user_authcode);
	}
}
