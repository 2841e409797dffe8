/*
 * Encrypts and decrypts text with an RSA public key supplied as Base64 X.509 data, using
 * RSA/ECB/PKCS1Padding in fixed-size blocks. Encryption splits the plaintext bytes into 117-byte
 * chunks and joins the cipher blocks into one Base64 string. Both decrypt methods split the
 * decoded input into 128-byte blocks, then either return the text or write the bytes to a file.
 * Failures are caught and reported through the return value instead of being thrown.
 */
package com.common.cliplib.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/*
rsa 公钥加解密
 */
public class RsaUtil {
    /**
     * 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs, so these sizes match a
     * 1024-bit key, whose cipher blocks are 128 bytes.
     */
    public static final int ENCRYPT_BLOCK_SIZE = 117;
    public static final int DECRYPT_BLOCK_SIZE = 128;


    public static String encryptByPublicKey(String cleartext, String publickey) {
        String ret = "";
        try {
            //base64编码的公钥
            byte[] decoded = base64Decode(publickey.trim());
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] dataBytes = cleartext.getBytes();
            int inputLen = dataBytes.length;
            int offset = 0;
            byte[] cache;
            int i = 0;
            StringBuffer sb = new StringBuffer();
            // 对数据分段加密
            while (inputLen - offset > 0) {
                // With a 1024-bit key, 300 input bytes become chunks of 117, 117 and 66, giving
                // three 128-byte cipher blocks.
                if (inputLen - offset >= ENCRYPT_BLOCK_SIZE) {
                    cache = new byte[ENCRYPT_BLOCK_SIZE];
                    System.arraycopy(dataBytes, offset, cache, 0, ENCRYPT_BLOCK_SIZE);
                } else {
                    cache = new byte[inputLen - offset];
                    System.arraycopy(dataBytes, offset, cache, 0, inputLen - offset);
                }
                byte[] encryptedData = cipher.doFinal(cache);
                // ISO-8859-1 maps each byte to one char and back, so the cipher bytes pass through
                // the StringBuffer unchanged before Base64 encoding.
                sb.append(new String(encryptedData, "ISO-8859-1"));
                i++;
                offset = i * ENCRYPT_BLOCK_SIZE;
            }
            ret = sb.toString();
            ret = base64Encode(ret.getBytes("ISO-8859-1"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed key, gives an empty string.
            ret = "";
        }
        return ret;
    }

    /**
     * Decrypts with the public key, one 128-byte block at a time, and decodes the joined blocks as
     * UTF-8, so a character split between two blocks stays whole.
     * Returns "" on any failure.
     */
    public static String decryptByPublicKey(String encrypted, String publickey) {
        String ret = "";
        try {
            byte[] keyBytes = base64Decode(publickey.trim());
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            // If decoding fails, base64Decode returns null and the length access below throws; the
            // catch block then leaves the empty result.
            byte[] encryptedData = base64Decode(encrypted);
            byte[] cache;
            int inputLen = encryptedData.length;
            int i = 0, offset = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLen - offset > 0) {
                if (inputLen - offset >= DECRYPT_BLOCK_SIZE) {
                    cache = new byte[DECRYPT_BLOCK_SIZE];
                    System.arraycopy(encryptedData, offset, cache, 0, DECRYPT_BLOCK_SIZE);
                } else {
                    cache = new byte[inputLen - offset];
                    System.arraycopy(encryptedData, offset, cache, 0, inputLen - offset);
                }
                byte[] decryptedData = cipher.doFinal(cache);
                out.write(decryptedData);
                i++;
                offset = i * DECRYPT_BLOCK_SIZE;
            }
            ret = new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true only when every block was decrypted and written. The file is opened first, so
     * it is created or truncated even when the key or data fails later and false is returned.
     */
    public static boolean decryptToFile(String encrypted, String publickey, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            byte[] keyBytes = base64Decode(publickey.trim());
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] encryptedData = base64Decode(encrypted);
            byte[] cache;
            int inputLen = encryptedData.length;
            int i = 0, offset = 0;
            while (inputLen - offset > 0) {
                if (inputLen - offset >= DECRYPT_BLOCK_SIZE) {
                    cache = new byte[DECRYPT_BLOCK_SIZE];
                    System.arraycopy(encryptedData, offset, cache, 0, DECRYPT_BLOCK_SIZE);
                } else {
                    cache = new byte[inputLen - offset];
                    System.arraycopy(encryptedData, offset, cache, 0, inputLen - offset);
                }
                byte[] decryptedData = cipher.doFinal(cache);
                fos.write(decryptedData);
                i++;
                offset = i * DECRYPT_BLOCK_SIZE;
            }
        } catch (Throwable e) {
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable tx) {

            }
        }
        return true;
    }

    private static String base64Encode(byte[] data) {
        // Line breaks are stripped so the result is one unbroken Base64 line, whatever line
        // wrapping the encoder applies.
        return new String(Base64Coder.encode(data)).replaceAll("\r\n", "").replaceAll("\r","").replaceAll("\n", "");
    }

    /**
     * Returns null when decoding throws; callers then fail inside their own try blocks.
     */
    private static byte[] base64Decode(String data) {
        byte[] bytes = null;
        try {
            bytes = Base64Coder.decode(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
