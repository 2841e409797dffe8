/*
 * Displays a bitmap through two matrices multiplied together. The base matrix fits and centres the
 * bitmap in the view and is rebuilt on layout or when a bitmap is set; the supplementary matrix
 * holds the user's zoom and pan. Every change is pushed through getImageViewMatrix into
 * setImageMatrix, which is why the scale type is MATRIX. Zooms are capped by maxZoom and followed
 * by centring, and animated zooms are stepped on the view's Handler.
 */
package com.torvovex.helper.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap fitted to the view (base matrix) and lets it be zoomed and panned
 * on top of that (supplementary matrix). Subclasses follow every change through the on* hooks.
 */
public class ZoomableImageView extends ImageView {

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    /**
     * displayMatrix is a reused scratch object. getImageViewMatrix returns it directly, so its
     * contents change on the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected final Handler handler = new Handler();
    protected Bitmap bitmap;
    /**
     * This caps getScale(), which is the supplementary scale only. It stays 1 until a bitmap has
     * been laid out.
     */
    private float maxZoom = 1;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base matrix depends on the view size, so it is rebuilt here. A bitmap set before the
        // first layout is only fitted at this point.
        if (bitmap != null) {
            getProperBaseMatrix(bitmap, baseMatrix);
            maxZoom = calculateMaxZoom();
            setImageMatrix(getImageViewMatrix());
            onMatrixChanged();
        }
    }

    /**
     * Shows the bitmap fitted to the view; with reset the user's zoom and pan are dropped.
     */
    public void setImageBitmapResetBase(Bitmap b, boolean reset) {
        bitmap = b;
        setImageBitmap(b);
        // Before measurement the view's size is 0, which would scale the image to nothing. The
        // base matrix is left as identity until onLayout fits it.
        if (b != null && getWidth() > 0) {
            getProperBaseMatrix(b, baseMatrix);
            maxZoom = calculateMaxZoom();
        } else {
            baseMatrix.reset();
        }
        if (reset) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        onRefresh();
    }

    // 图片按比例缩放并居中显示在控件内，最多放大3倍
    private void getProperBaseMatrix(Bitmap b, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = b.getWidth();
        float h = b.getHeight();
        matrix.reset();
        // Each scale is capped at 3 and the smaller one wins. A 100x50 bitmap in a 1000x300 view
        // gives min(10,3) and min(6,3), so 3; the image is drawn 300x150 at offset (350, 75).
        float widthScale = Math.min(viewWidth / w, 3.0f);
        float heightScale = Math.min(viewHeight / h, 3.0f);
        float scale = Math.min(widthScale, heightScale);
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    private float calculateMaxZoom() {
        if (bitmap == null) {
            return 1F;
        }
        float fw = (float) bitmap.getWidth() / getWidth();
        float fh = (float) bitmap.getHeight() / getHeight();
        // Allows zooming up to four times the larger bitmap-to-view ratio, and never below 1. A
        // 2000-wide bitmap in a 500-wide view, where width is the larger ratio, gives 16.
        return Math.max(1F, Math.max(fw, fh) * 4);
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * The matrix from bitmap to view coordinates. This view does not rotate, so it is the
     * display matrix, returned as a copy the caller may keep.
     */
    public Matrix getUnrotatedMatrix() {
        return new Matrix(getImageViewMatrix());
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only the supplementary scale is read, so 1 means the fitted size whatever scale the base
        // matrix applied.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Centres the image along each asked axis when it is smaller than the view, otherwise pulls
     * its edges back to the view's edges.
     */
    protected void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (height < viewHeight) {
                // An image shorter than the view is centred. A taller one moves only when a gap
                // shows at the top or bottom, and then by exactly that gap.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        if (deltaX != 0 || deltaY != 0) {
            postTranslate(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    protected void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        onTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // The clamp happens before the ratio is taken, so any request above maxZoom lands on
        // maxZoom. The centring afterwards closes gaps that the scaling opened.
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        onScaleChanged(scale, centerX, centerY);
        center(true, true);
    }

    /**
     * Zooms to scale around (centerX, centerY) step by step over durationMs.
     */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        // The scale moves linearly: from 1 to 3 over 300 ms it rises about 0.0067 per millisecond.
        // The start values are captured once, so each step is measured from the original scale.
        final float incrementPerMs = (scale - getScale()) / durationMs;
        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(durationMs, now - startTime);
                zoomTo(oldScale + (incrementPerMs * currentMs), centerX, centerY);
                // The runnable reposts itself until the duration has passed. The last step uses
                // exactly durationMs, so it lands on the target scale.
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    /** The zoom changed to scale around (focusX, focusY). */
    protected void onScaleChanged(float scale, float focusX, float focusY) {
    }

    /** The base matrix was worked out again for a new view size. */
    protected void onMatrixChanged() {
    }

    /** A new bitmap is shown. */
    protected void onRefresh() {
    }

    /** The image was panned by (dx, dy). */
    protected void onTranslate(float dx, float dy) {
    }
}
