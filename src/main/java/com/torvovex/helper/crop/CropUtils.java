/*
 * Static helpers for the crop flow. decode reads an image from a content uri at a reduced size,
 * and the decoded bitmap can be parked in one static slot shared by all callers. save and toPng
 * write a bitmap out as PNG at quality 100, and closeSilently closes streams while ignoring close
 * failures.
 */
package com.torvovex.helper.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads, holds and saves the bitmap being cropped.
 */
public class CropUtils {

    /**
     * This is one slot for the whole process. Setting a new bitmap replaces the old reference, and
     * nothing here recycles the old bitmap.
     */
    private static Bitmap source;

    /** The bitmap the crop screen shows, or null when none is loaded. */
    public static Bitmap getSource() {
        return source;
    }

    public static void setSource(Bitmap bitmap) {
        source = bitmap;
    }

    /**
     * Decodes the image at uri, halving its size until neither side is over maxSize.
     * Returns null when it can't be read.
     */
    public static Bitmap decode(Context context, Uri uri, int maxSize) {
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight. That stream is then closed and the
            // uri reopened for the real decode.
            options.inJustDecodeBounds = true;
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            closeSilently(is);
            // The sample size doubles until both sides fit. For a 4000x3000 image with maxSize
            // 1024 it goes 1, 2, 4, giving about 1000x750.
            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
                sampleSize <<= 1;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            is = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            closeSilently(is);
        }
    }

    public static void save(Context context, Bitmap bitmap, Uri uri) throws IOException {
        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(uri);
            // openOutputStream can return null. That case becomes an IOException so callers handle
            // a single failure type.
            if (os == null) {
                throw new IOException("无法保存图片");
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            closeSilently(os);
        }
    }

    public static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
