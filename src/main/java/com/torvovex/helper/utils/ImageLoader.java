/*
 * Loads a URL into an ImageView as an animated GIF through Glide, and caches the original
 * downloaded data on disk (SOURCE) rather than transformed results.
 */
package com.torvovex.helper.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载
 */
public class ImageLoader {

    public static void loadGif(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }
}
