/*
 * Inherits the PrefsUtils aliases and adds one more name for reading a long from a named store.
 */
package com.torvovex.helper.utils;

/**
 * 同PrefsUtils（同一存储）
 */
public class SpUtils extends PrefsUtils {

    public static long getLongFromFile(String spName, String key, long defValue) {
        return getLongIn(spName, key, defValue);
    }
}
