/*
 * Renders a keyword share picture offscreen, saves it as a JPEG and reports the outcome through
 * KeywordShareCallback. fetchQrCodeAndShare asks the server for a QR code image URL and stores it
 * in preferences under SharePicUtils.QR_CODE_IMG_KEY. It then calls createKeywordSharePic, which
 * reads that URL back and loads it into the layout's QR view. That method sizes the detached view
 * to the screen with layoutView, copies it with captureView and writes it with saveBitmapAsJpeg.
 * Each failure path ends in onShareImageReady(false, null, path).
 */
package com.torvovex.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.SignUtil;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.GetQrCodeParmas;
import com.torvovex.helper.network.http.QrCodeRes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class KeywordShareUtils {

    /**
     * Called once per request. prepared is true only when a bitmap was captured, and shareImgPath
     * is passed back unchanged even when nothing was written.
     */
    public interface KeywordShareCallback {

        void onShareImageReady(boolean prepared, Bitmap bitmap, String shareImgPath);
    }

    /**
     * Gives a view that was never attached to a window a real size. It lays the view out at the
     * requested box, measures it with EXACTLY specs for that width and height, then lays it out
     * again at the measured size so its children get positions before drawing.
     */
    public static void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(w, h);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Draws the laid-out view into its drawing cache and returns a bitmap made from that cache
     * with Bitmap.createBitmap, before the cache is turned off. It returns null when no cache
     * could be built, for example for a view with zero size, and in that case the cache stays
     * enabled.
     */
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
     * Never overwrites. If shareImgPath already exists, the old file stays and bm is still
     * returned, so a success report can point to an earlier picture. A null bm writes nothing.
     */
    public static Bitmap saveBitmapAsJpeg(Context cxt, Bitmap bm, String shareImgPath) {
        File f = new File(shareImgPath);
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

    public static void createKeywordSharePic(
            final Context cxt,
            final String shareImgPath,
            final Pair<String, String> pair,
            final KeywordShareCallback callback
    ) {
        // The picture covers the full default display, so these pixel values are passed to
        // layoutView later.
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();

        // Inflated with a null root, so the view stays detached and gets a size only through
        // layoutView.
        final View view = LayoutInflater.from(cxt).inflate(R.layout.share_keyword_ly, null, false);
        TextView keyword = view.findViewById(R.id.share_keyword_word);
        TextView date = view.findViewById(R.id.share_keyword_date);
        TextView customInfo = view.findViewById(R.id.custom_info);
        customInfo.setText("发送暗号给助手「"
                + cxt.getResources().getString(R.string.custom_name)
                + "」\n最高领88元现金红包");
        // pair.first is the keyword text, and pair.second is put into the date format string.
        keyword.setText(pair.first);
        date.setText(String.format(cxt.getString(R.string.share_keyword_date), pair.second));

        final ImageView qrImageView = view.findViewById(R.id.qr_code_img);
        // Used as a pixel size. The layout must give the QR view a fixed height, because a
        // match-parent or wrap-content value here is negative (-1 or -2) and would be passed to
        // layoutView as the size.
        final int qrSize = qrImageView.getLayoutParams().height;

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.qr_code)
                .setFailureDrawableId(R.drawable.qr_code)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        // The URL is read from preferences, so it must be stored before this call. With nothing
        // stored, an empty URL is requested.
        x.image().bind(qrImageView, PrefsUtils.getString(SharePicUtils.QR_CODE_IMG_KEY, ""), imageOptions, new SimpleCallback() {

            @Override
            public void onSuccess(Object result) {
                // bind has already placed the image in qrImageView, so the capture does not depend
                // on the drawable argument.
                handleDrawable((Drawable) result);
            }

            public void handleDrawable(Drawable drawable) {
                // Both layouts are needed before capture, because the inflated tree has never had
                // a layout pass. Without them the view has zero size and captureView returns null.
                layoutView(qrImageView, qrSize, qrSize);
                layoutView(view, width, height);
                Bitmap picBitmap = captureView(view);
                picBitmap = saveBitmapAsJpeg(cxt, picBitmap, shareImgPath);
                // prepared follows the capture only. A write error inside saveBitmapAsJpeg is only
                // logged, so it still reports true.
                callback.onShareImageReady(picBitmap != null, picBitmap, shareImgPath);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed QR load ends the request with no picture, even though a failure
                // drawable is configured.
                callback.onShareImageReady(false, null, shareImgPath);
            }
        });

    }

    public static void fetchQrCodeAndShare(
            final Activity activity,
            final String shareImgPath,
            final Pair<String, String> pair,
            final KeywordShareUtils.KeywordShareCallback callback
    ) {
        // Request fields: action and platform are fixed, then come the push registration id, the
        // stored user id (empty when none) and the first channel from SignUtil.
        GetQrCodeParmas params = new GetQrCodeParmas("http://api.service.example/api.php");
        params.setAction("getQcode");
        params.setPlatform("android");
        params.setJgRegId(JPushInterface.getRegistrationID(activity));
        params.setAccid(PrefsUtils.getString("user_id", ""));
        params.setChannel(SignUtil.getFirstChannel());
        x.http().post(params, new SimpleCallback<QrCodeRes>() {

            @Override
            public void onSuccess(QrCodeRes qrCodeRes) {
                handleResponse(qrCodeRes);
            }

            public void handleResponse(QrCodeRes qrCodeRes) {
                // Success needs a non-null response, isSuccess true and a non-empty image URL. Any
                // other case reports failure.
                if (null != qrCodeRes && qrCodeRes.isSuccess()
                        && !TextUtils.isEmpty(qrCodeRes.getCodeimg())) {
                    // Must run before createKeywordSharePic, which reads the URL back from
                    // preferences instead of taking it as an argument.
                    PrefsUtils.put(SharePicUtils.QR_CODE_IMG_KEY, qrCodeRes.getCodeimg());
                    KeywordShareUtils.createKeywordSharePic(activity, shareImgPath, pair, callback);
                } else {
                    callback.onShareImageReady(false, null, shareImgPath);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                callback.onShareImageReady(false, null, shareImgPath);
            }
        });
    }
}
