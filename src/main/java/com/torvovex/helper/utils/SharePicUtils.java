/*
 * Builds share pictures offscreen and provides file and download helpers around them.
 * buildSharePicWithQr and generateSharePic follow one pattern. Each inflates a layout and loads
 * the QR image, whose URL is stored in preferences under QR_CODE_IMG_KEY, into its QR view. Each
 * then lays the detached view out at screen size, captures it, saves it as JPEG and passes the
 * bitmap to ShareCallback.onBitmapReady. A failed QR load still produces a picture here, using the
 * placeholder. The fixed names share_pic.jpg and welfare_share_pic.jpg in the external cache dir
 * link generateSharePic to sharePicExists, deleteSharePic and the overwrite rule in
 * saveBitmapAsJpeg.
 */
package com.torvovex.helper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovex.helper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SharePicUtils {

    /**
     * Preference key for the QR code image URL. fetchQrCodeAndShare writes it, and both picture
     * builders here and KeywordShareUtils read it.
     */
    public static final String QR_CODE_IMG_KEY = "qrcode_img";

    /**
     * Writes bm as PNG, then recycles it whatever the write outcome; the quality value 100 is
     * ignored because PNG is lossless. bm must be non-null. A missing directory only logs the
     * FileNotFoundException.
     */
    public static Bitmap saveBitmapAsPng(Context cxt, Bitmap bm, String filePath) {
        File f = new File(filePath);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // the returned bitmap has already been recycled
        if (!bm.isRecycled()) {
            bm.recycle();
        }

        return bm;
    }

    public static boolean sharePicExists(Context cxt) {
        // A null external cache dir, as when shared storage is unavailable, gives an empty path
        // and is reported as no picture.
        String picPathname = cxt.getExternalCacheDir() == null ? "" : cxt.getExternalCacheDir().getAbsolutePath() + File.separator + "share_pic.jpg";
        if (TextUtils.isEmpty(picPathname)) {
            return false;
        }
        return new File(picPathname).exists();
    }

    /**
     * Removes share_pic.jpg so the next generateSharePic writes it fresh, since saveBitmapAsJpeg
     * keeps an existing file. Any exception, including a null cache dir, is ignored, and the
     * delete result is not checked.
     */
    public static void deleteSharePic(Context cxt) {
        try {
            String picPathname = cxt.getExternalCacheDir().getAbsolutePath() + File.separator + "share_pic.jpg";
            new File(picPathname).delete();
        } catch (Exception e) {}
    }

    public static void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(w, h);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bm = view.getDrawingCache();
        if (bm != null) {
            bm = Bitmap.createBitmap(bm);
            view.setDrawingCacheEnabled(false);
            return bm;
        } else {
            return null;
        }
    }

    /**
     * An existing file at shareImgPath is kept, except the welfare picture. A null bm writes
     * nothing. Write errors are only logged, and bm is returned in every case, so a non-null result
     * does not prove the file was written.
     */
    public static Bitmap saveBitmapAsJpeg(Context cxt, Bitmap bm, String shareImgPath) {
        File f = new File(shareImgPath);
        // the welfare picture is always written anew
        if (shareImgPath.equals(cxt.getExternalCacheDir()+ File.separator + "welfare_share_pic.jpg") && f.exists()) {
            f.delete();
        }
        // Example: when generateSharePic runs with isFromWelfare false and share_pic.jpg is
        // already present, nothing is written and the new bitmap is still returned. With
        // isFromWelfare true, the old welfare file was just deleted, so the new picture is
        // written.
        if (bm != null && !f.exists()) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * Follows the same flow as generateSharePic, but the background is the given bitmap and the
     * file goes to the caller's path. The welfare overwrite rule applies only if path equals the
     * welfare file name.
     */
    @SuppressLint("NewApi")
    public static void buildSharePicWithQr(
            final Bitmap bitmap,
            final Context cxt,
            final String path,
            final ShareCallback callback
    ) {
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();

        final View view = LayoutInflater.from(cxt).inflate(R.layout.share_pic_ly_v2, null, false);
        final ImageView qrImageView = view.findViewById(R.id.qr_code_img);
        RelativeLayout shareBackground = view.findViewById(R.id.share_bg);
        shareBackground.setBackground(new BitmapDrawable(bitmap));
        // Used as a pixel size, so the layout must give the QR view a fixed height.
        final int qrSize = qrImageView.getLayoutParams().height;

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.qr_code)
                .setFailureDrawableId(R.drawable.qr_code)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        x.image().bind(qrImageView, PrefsUtils.getString(QR_CODE_IMG_KEY, ""), imageOptions, new Callback.CommonCallback() {

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(Object result) {
                handleDrawable((Drawable) result);
            }

            @SuppressLint("NewApi")
            public void handleDrawable(Drawable drawable) {
                layoutView(qrImageView, qrSize, qrSize);
                layoutView(view, width, height);
                Bitmap picBitmap = captureView(view);
                picBitmap = saveBitmapAsJpeg(cxt, picBitmap, path);
                callback.onBitmapReady(picBitmap);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The placeholder is set as the background and the picture is still captured and
                // saved, so the callback gets a bitmap even without the real QR code.
                qrImageView.setBackgroundResource(R.drawable.qr_code);
                layoutView(qrImageView, qrSize, qrSize);
                layoutView(view, width, height);
                Bitmap picBitmap = captureView(view);
                picBitmap = saveBitmapAsJpeg(cxt, picBitmap, path);
                callback.onBitmapReady(picBitmap);
            }

            // Neither cancel nor finish calls the callback, so a cancelled load never reaches
            // onBitmapReady.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Builds either the welfare picture, with redpPrice put into the price text through the format
     * resource, or the plain share picture. It saves the result under the matching fixed name in
     * the external cache dir.
     */
    public static void generateSharePic(
            final Context cxt,
            final ShareCallback callback,
            final boolean isFromWelfare,
            float redpPrice
    ) {
        LogUtils.i("createBitmap isFromWelfare " + isFromWelfare + " redpPrice " + redpPrice);
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        View view;
        if (isFromWelfare) {
            view = LayoutInflater.from(cxt).inflate(R.layout.welfare_share_ly, null, false);
            TextView priceView = view.findViewById(R.id.share_redp_price);
            priceView.setText(String.format(cxt.getString(R.string.share_welfare_pic_price), redpPrice));
        } else {
            view = LayoutInflater.from(cxt).inflate(R.layout.share_pic_ly, null, false);
        }

        final ImageView qrImageView = view.findViewById(R.id.qr_code_img);
        final int qrSize = qrImageView.getLayoutParams().height;

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.qr_code)
                .setFailureDrawableId(R.drawable.qr_code)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        x.image().bind(qrImageView, PrefsUtils.getString(QR_CODE_IMG_KEY, ""), imageOptions, new Callback.CommonCallback() {

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(Object result) {
                handleDrawable((Drawable) result);
            }

            @SuppressLint("NewApi")
            public void handleDrawable(Drawable drawable) {
                layoutView(qrImageView, qrSize, qrSize);
                layoutView(view, width, height);
                Bitmap picBitmap = captureView(view);
                // The two names are overwritten differently: the welfare file is deleted and
                // written again every time, while share_pic.jpg is written only when absent.
                String picPathname = isFromWelfare ?
                        cxt.getExternalCacheDir() + File.separator + "welfare_share_pic.jpg" :
                        cxt.getExternalCacheDir() + File.separator + "share_pic.jpg";
                picBitmap = saveBitmapAsJpeg(cxt, picBitmap, picPathname);
                // With a null cache dir the path begins with the text null, the write fails and is
                // only logged, and the bitmap is still delivered.
                callback.onBitmapReady(picBitmap);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The failure drawable stands in for the QR code, and the picture is still built.
                handleDrawable(null);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * The builders here report through onBitmapReady with the captured bitmap, which is null when
     * the view could not be drawn.
     */
    public interface ShareCallback {
        void onPathReady(String path);
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Downloads on the calling thread, so it must not run on the main thread. The 6 second limit
     * covers only the connect step. Any exception, or data the decoder cannot read, gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            LogUtils.i("GetImageInputStream e " + e);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes bitmap as JPEG at quality 100 to imagePath and replaces any file already there.
     * Errors are only logged.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String imagePath, String imageName){
        try {
            //将要保存图片的路径
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
