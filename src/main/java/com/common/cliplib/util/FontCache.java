package com.common.cliplib.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * assets中字体的缓存
 */
public class FontCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * 字体文件不存在时返回null（即默认字体）
     */
    public static synchronized Typeface loadTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            } catch (Exception e) {
                ClipLog.warn("FontCache", "no font " + assetPath);
            }
        }
        return typeface;
    }
}
