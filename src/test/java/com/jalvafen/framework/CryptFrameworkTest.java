/*
 * Checks the crypt and digest helpers. One test covers encrypt/decrypt round trips, including a
 * text that fills whole blocks. One shows that a changed nonce or authcode does not give the text
 * back. One compares the signer and hasher against an MD5 computed here with the JDK's
 * MessageDigest.
 */
package com.jalvafen.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalvafen.framework.crypt.AesException;
import com.jalvafen.framework.crypt.CryptEntity;
import com.jalvafen.framework.crypt.CryptFactory;
import com.jalvafen.framework.hash.HashEntity;
import com.jalvafen.framework.hash.md5.MD5Hasher;
import com.jalvafen.framework.signature.md5.MD5_16Signer;
import com.melraro.base.utils.crypt.DecryptTest;
import com.melraro.base.utils.crypt.EncryptTest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class CryptFrameworkTest {

    /**
     * Reference digest as 32 lowercase hex characters. %032x restores the leading zeros that
     * BigInteger drops, so a digest starting with byte 0x0f prints "0f…" rather than "f…".
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void encryptedTextComesBackWithItsNonceAndAuthcode() {
        String text = "{\"treat_no\":\"T20261217\",\"备注\":\"住院费用\"}";
        CryptEntity entity = EncryptTest.testRemark(text);
        assertEquals(16, entity.getNonce().length());
        assertEquals(16, entity.getAuthcode().length());
        assertNotEquals(text, entity.getEncrypted());
        assertEquals(text, DecryptTest.testDecrypt(entity.getEncrypted(), entity.getNonce(), entity.getAuthcode()));

        // a text that fills whole 32-byte blocks gets a whole block of padding
        String block = "0123456789abcdef0123456789abcdef";
        // A fixed 16-character nonce and authcode make this round trip repeatable, unlike
        // testRemark above.
        CryptEntity full = CryptFactory.encrypt("n0nce0n0nce0n0nc", "authcodeauthcode", block);
        assertEquals(block, CryptFactory.decrypt(full.getEncrypted(), full.getNonce(), full.getAuthcode()));
    }

    @Test
    public void anotherAuthcodeOrNonceDoesNotGiveTheTextBack() {
        String text = "treat_no=T1";
        CryptEntity entity = CryptFactory.encrypt("aaaaaaaaaaaaaaaa", "bbbbbbbbbbbbbbbb", text);
        // A wrong key may either throw AesException or return other text. decryptOrNull turns the
        // throw into null, so both outcomes pass the assertion.
        assertNotEquals(text, decryptOrNull(entity.getEncrypted(), entity.getNonce(), "cccccccccccccccc"));
        assertNotEquals(text, decryptOrNull(entity.getEncrypted(), "dddddddddddddddd", entity.getAuthcode()));
    }

    private static String decryptOrNull(String encrypted, String nonce, String authcode) {
        try {
            return CryptFactory.decrypt(encrypted, nonce, authcode);
        } catch (AesException e) {
            return null;
        }
    }

    @Test
    public void signerAndHasherGiveTheDigestsTheirNamesSay() throws Exception {
        // The expected value is hex characters 8 to 23 of MD5 over the nonce followed by the code,
        // the middle 16 of 32.
        assertEquals(md5("noncecode").substring(8, 24), new MD5_16Signer().sign("nonce", "code"));

        HashEntity entity = new MD5Hasher().hash("b", "a");
        assertEquals(32, entity.getSalt().length());
        // The hash covers the second argument, then the first, then the salt: hash("b", "a")
        // digests "ab" plus the salt.
        assertEquals(md5("ab" + entity.getSalt()), entity.getHash());
        // Two calls with the same input must draw different salts.
        assertTrue(!entity.getSalt().equals(new MD5Hasher().hash("b", "a").getSalt()));
    }
}
