/*
 * Encrypts a long message with an RSA private key, block by block, and checks that
 * RsaUtil.decryptByPublicKey, given the base64 ciphertext and a base64 public key, returns exactly
 * the same string.
 */
package com.common.cliplib.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A message the server signs with its private key, in 117-byte blocks, as the push and the encrypted
 * answers arrive; here under a key made for the test, since the server's is not here.
 */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilTest {

    @Test
    public void longChineseMessageDecryptsWhole() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding takes 11 bytes of each, which
        // leaves the 117 bytes per block used below.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // 8 ASCII bytes, then three-byte characters: the 37th straddles the 117-byte block boundary
        String message = "{\"msg\":\"" + new String(new char[5]).replace("\0", "优惠券已到账请查收") + "\"}";
        // 8 + 45 × 3 + 2 = 145 bytes, so two blocks of 117 and 28 bytes, and 256 bytes of
        // ciphertext.
        byte[] plain = message.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        for (int offset = 0; offset < plain.length; offset += 117) {
            encrypted.write(cipher.doFinal(Arrays.copyOfRange(plain, offset, Math.min(plain.length, offset + 117))));
        }
        // getEncoded gives the X.509 form of the public key, which is base64-encoded for the call.
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        assertEquals(message, RsaUtil.decryptByPublicKey(
                Base64.getEncoder().encodeToString(encrypted.toByteArray()), publicKey));
    }
}
