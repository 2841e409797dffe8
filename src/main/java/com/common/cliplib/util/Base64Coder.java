package com.common.cliplib.util;

import android.util.Base64;

/**
 * Base64编解码（RSA密文的传输格式）
 */
public class Base64Coder {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
