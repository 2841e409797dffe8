/*
 * Draws one or more crop windows over a zoomable image and lets the user move or resize the
 * selected one by dragging. Each window keeps its own matrix that mirrors the view's unrotated
 * image matrix. The layout, scale, matrix and refresh callbacks reset it from getUnrotatedMatrix
 * and refresh the window, while a translation is added onto it step by step. A touch picks a
 * window on down and applies drag deltas on move, panning the image to keep the window visible. On
 * release the view zooms so the window fills about 60% of the view.
 */
package com.torvovex.helper.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torvovex.helper.activity.UpdateUserIconActivity;

import java.util.ArrayList;

/**
 * View for image cropping.
 */
public class CropImageView extends ZoomableImageView {

    /**
     * Windows are drawn and updated in list order.
     */
    public ArrayList<CropWindow> cropWindows = new ArrayList<CropWindow>();
    /**
     * The window being dragged in the current gesture, or null between gestures; it is set on down
     * and cleared on up.
     */
    public CropWindow selectedCrop;
    /**
     * Last pointer position, so each move event applies only the change since the previous event.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Hit code from getHit on down, reused for every move of the same gesture.
     */
    private int activeHandleMode;//当前操作模式

    /**
     * Must be set to an UpdateUserIconActivity before the first touch, because onTouchEvent casts
     * it and asks it whether a zoom is running.
     */
    public Context host;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Windows are synced only once a source image exists, and the focused window is also
        // zoomed to fit the new view size.
        if (CropUtils.getSource() != null) {
            for (CropWindow w : cropWindows) {
                w.matrix.set(getUnrotatedMatrix()); //获取矩形变换矩阵 scale，rotation，translation，skew
                w.refresh();  //获取 窗口的宽高


                if (w.isFocused()) {
                    zoomToFit(w);
                }
            }

        }
    }

    @Override
    protected void onScaleChanged(float scale, float focusX, float focusY) {
        super.onScaleChanged(scale, focusX, focusY);

        for (CropWindow cropWindow : cropWindows) {
            cropWindow.matrix.set(getUnrotatedMatrix());
            cropWindow.refresh();
        }
    }

    @Override
    protected void onMatrixChanged() {
        super.onMatrixChanged();
        for (CropWindow w : cropWindows) {
            w.matrix.set(getUnrotatedMatrix());
            w.refresh();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        for (CropWindow w : cropWindows) {
            w.matrix.set(getUnrotatedMatrix());
            w.refresh();
        }
    }

    @Override
    protected void onTranslate(float dx, float dy) {
        super.onTranslate(dx, dy);
        for (CropWindow w : cropWindows) {
            // Unlike the other hooks, this shifts the window's existing matrix by the same dx, dy
            // instead of copying the image matrix, so windows move along with the image.
            w.matrix.postTranslate(dx, dy);
            w.refresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        UpdateUserIconActivity activity = (UpdateUserIconActivity) host;

        // While the activity reports a zoom in progress, the event is not consumed and no crop
        // state changes.
        if (activity.isZooming()) {
            return false;
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (CropWindow w : cropWindows) {


                    // Only the first window in list order that reports a hit is selected. Any hit
                    // other than MOVE resizes.
                    int mode = w.getHit(event.getX(), event.getY());
                    // GROW_NONE: the touch missed this window; MOVE: the touch is inside it
                    if (mode != CropWindow.GROW_NONE) {
                        activeHandleMode = mode;
                        selectedCrop = w;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        selectedCrop.setMode(mode == CropWindow.MOVE ? CropWindow.Mode.Move : CropWindow.Mode.Grow);
                        break;
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedCrop != null) {
                    // The delta since the last event is applied with the mode chosen on down;
                    // storing the position right after keeps the next delta relative to this
                    // event.
                    selectedCrop.handleMotion(activeHandleMode, event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    // Pans the image if the dragged window now reaches past the view edges.
                    keepInBounds(selectedCrop);

                }
                break;
            case MotionEvent.ACTION_UP:
                if (selectedCrop != null) {
                    // On release the window is zoomed to fit and its mode is reset; the selection
                    // is cleared even when no window was hit.
                    zoomToFit(selectedCrop);
                    selectedCrop.setMode(CropWindow.Mode.None);
                }
                selectedCrop = null;

                break;
        }

        // Runs after the first switch for every event: release always recenters, and a move
        // recenters only at scale exactly 1.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScale() == 1) {
                    center(true, true);
                }
                break;
        }

        // Returning true consumes the event for all other actions too, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    /**
     * Pans the image just enough to bring the window's draw rectangle back inside the view.
     */
    private void keepInBounds(CropWindow w) {
        Rect bounds = w.drawRect;

        // Positive offsets mean the window sticks out left or top, negative ones right or bottom.
        // Example: left edge at -20 inside a view starting at 0 pans by 20. When both sides
        // overflow, the left or top correction wins. drawRect is in view coordinates, so the
        // view's bounds are taken from 0, not from its place in the parent.
        int leftOffset = Math.max(0, -bounds.left);
        int rightOffset = Math.min(0, getWidth() - bounds.right);
        int topOffset = Math.max(0, -bounds.top);
        int bottomOffset = Math.min(0, getHeight() - bounds.bottom);

        if (leftOffset == 0) {
            leftOffset = rightOffset;
        }
        if (topOffset == 0) {
            topOffset = bottomOffset;
        }
        if (leftOffset != 0 || topOffset != 0) {
            panBy(leftOffset, topOffset);
        }
    }

    /**
     * The target scale makes the window fill 60% of the tighter view dimension and never drops
     * below 1. Example: a 1000x800 view at scale 1 with a 500x200 window gives min(1.2, 2.4) =
     * 1.2; the change 0.2/1.2 is about 17%, above the 10% threshold, so it zooms. Smaller changes
     * are skipped.
     */
    private void zoomToFit(CropWindow w) {
        Rect bounds = w.drawRect;

        float width = bounds.width();
        float height = bounds.height();

        float scale = Math.max(1, Math.min(getWidth() / width * 0.6f, getHeight() / height * 0.6f) * getScale());

        if (Math.abs(scale - getScale()) / scale > 0.1) {
            // The focus point is the crop rectangle's center mapped from image to view
            // coordinates, so the zoom centers on the window.
            float[] targetImageRect = new float[]{w.cropRect.centerX(), w.cropRect.centerY()};

            getUnrotatedMatrix().mapPoints(targetImageRect);

            zoomTo(scale, targetImageRect[0], targetImageRect[1], 300);
        }

        // Runs whether or not a zoom was started, to pan the window back inside the view.
        keepInBounds(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Windows are drawn after the image, so they appear on top of it.
        for (CropWindow w : cropWindows) {
            w.draw(canvas);
        }
    }

    public void addCropWindow(CropWindow w) {
        // There is no duplicate check, so a window added twice is drawn and updated twice.
        cropWindows.add(w);
        invalidate();  //最后执行重新画图  onDraw(canvas)
    }
}
