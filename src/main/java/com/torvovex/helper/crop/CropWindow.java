/*
 * Keeps the crop frame and turns touches into changes to it. setup must run first: it copies the
 * matrix, keeps the caller's cropRect object and the image bounds, and records the starting aspect
 * ratio. getHit turns a touch point into edge bits or MOVE. handleMotion converts a view-pixel
 * drag into bitmap units, then moves or grows cropRect inside the image, recomputes drawRect and
 * invalidates the view so draw repaints it.
 */
package com.torvovex.helper.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame drawn over the image. cropRect is in bitmap coordinates, drawRect is the same
 * frame in view coordinates (cropRect mapped through matrix).
 */
public class CropWindow {

    /**
     * These are bit flags so edges combine: a touch at a corner gives GROW_LEFT_EDGE |
     * GROW_TOP_EDGE. GROW_NONE is 1, not 0, so it is tested with equality.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;

    /**
     * HIT_TOLERANCE is in view pixels and sets how near an edge a touch counts. MIN_SIZE is in
     * bitmap pixels.
     */
    private static final float HIT_TOLERANCE = 20F;
    private static final float MIN_SIZE = 25F;

    public enum Mode {None, Move, Grow}

    public RectF cropRect;
    public Rect drawRect;
    public Matrix matrix;

    private final View view;
    private RectF imageRect;
    private boolean focused;
    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    private Mode mode = Mode.None;

    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public CropWindow(View view) {
        this.view = view;
        outsidePaint.setColor(0x88000000);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setAntiAlias(true);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        matrix = new Matrix(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // The ratio stays fixed until setup is called again, and growBy derives one axis from the
        // other with it. A 200x100 frame gives 2, so growing 10 per side in width grows 5 per side
        // in height.
        initialAspectRatio = cropRect.width() / cropRect.height();
        drawRect = computeLayout();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    public void draw(Canvas canvas) {
        if (focused) {
            int width = view.getWidth();
            int height = view.getHeight();
            canvas.drawRect(0, 0, width, drawRect.top, outsidePaint);
            canvas.drawRect(0, drawRect.bottom, width, height, outsidePaint);
            canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, outsidePaint);
            canvas.drawRect(drawRect.right, drawRect.top, width, drawRect.bottom, outsidePaint);
        }
        canvas.drawRect(drawRect, outlinePaint);
    }

    /**
     * Which part of the frame (x, y) touches: the edges near it, MOVE inside, else GROW_NONE.
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        int retval = GROW_NONE;
        // An edge only counts when the touch is within the tolerance band around the frame's span.
        // A touch far beyond a corner, on the line of an edge, does not grab that edge.
        boolean verticalCheck = (y >= r.top - HIT_TOLERANCE) && (y < r.bottom + HIT_TOLERANCE);
        boolean horizCheck = (x >= r.left - HIT_TOLERANCE) && (x < r.right + HIT_TOLERANCE);
        if ((Math.abs(r.left - x) < HIT_TOLERANCE) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < HIT_TOLERANCE) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < HIT_TOLERANCE) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < HIT_TOLERANCE) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // MOVE is chosen only when no edge matched and the point lies inside the frame. A touch
        // outside with no edge near it stays GROW_NONE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves the frame or grows the touched edges by a drag of (dx, dy) view pixels.
     */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == MOVE) {
            // cropRect.width() / r.width() converts view pixels to bitmap pixels. If a
            // 500-pixel-wide frame is drawn 250 pixels wide, a 10-pixel drag moves it 20.
            moveBy(dx * (cropRect.width() / r.width()), dy * (cropRect.height() / r.height()));
        } else {
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (cropRect.width() / r.width());
            float yDelta = dy * (cropRect.height() / r.height());
            // growBy grows symmetrically about the centre, so the delta is negated for the left or
            // top edge. That way dragging the left edge leftwards, which gives a negative dx,
            // enlarges the frame.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    // 移动裁剪框，不超出图片范围
    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // The second and third offsets push the frame back inside when the move crossed the left
        // or top image edge, or the right or bottom one.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        view.invalidate();
    }

    // 以中心为基准放大缩小裁剪框，保持宽高比且不超出图片范围
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // A growth that would pass the image is cut to the room left. A 100-wide frame in a
        // 300-wide image can grow by at most 100 per side.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);
        // A frame shrunk below the minimum is widened again about its centre. With a locked ratio
        // the height minimum is MIN_SIZE divided by the ratio, so both minimums keep that ratio.
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        }
        float heightCap = maintainAspectRatio ? (MIN_SIZE / initialAspectRatio) : MIN_SIZE;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }
        // After resizing, the frame is shifted back inside the image on each axis rather than
        // shrunk.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        drawRect = computeLayout();
        view.invalidate();
    }

    /** The frame in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /**
     * Maps a copy so that cropRect stays in bitmap units, then rounds the result to whole view
     * pixels.
     */
    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * drawRect is otherwise recomputed only when the frame moves or grows, so this is needed after
     * matrix is changed.
     */
    public void refresh() {
        drawRect = computeLayout();
    }
}
