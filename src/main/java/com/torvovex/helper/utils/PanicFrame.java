package com.torvovex.helper.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.PanicBuyingModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Floating panel built from R.layout.shortcut_frame and attached straight to the WindowManager.
 * getInstance keeps one per process.
 */
public class PanicFrame {
    public static final String TAG = "PanicFrame";
    private static PanicFrame instance;
    private Context context;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private View frameView;
    private TextView remainTimeView;
    private TextView titleView;
    private ImageView closeView;
    private Button getMoreButton;
    private Button getButton;
    private View extraView;

    private boolean shown;

    private float rawX;
    private float rawY;
    private float downX;     //按下时X坐标
    private float downY;     //按下时Y坐标
    private float downRawX;     //按下时相对屏幕的X坐标
    private float downRawY;     //按下时相对屏幕的Y坐标
    private float upX;     //松开时X坐标
    private float upY;     //松开时Y坐标
    private float offsetX;     //x坐标偏移量
    private float offsetY;     //y坐标偏移量

    /**
     * Holds the application context, so the long-lived singleton never keeps an activity alive.
     */
    private PanicFrame(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    /**
     * Lazily creates the single instance from AppGlobals' context. The class lock keeps two
     * threads from both constructing it.
     */
    public static PanicFrame getInstance() {
        if (instance == null) {
            synchronized (PanicFrame.class) {
                if (instance == null) {
                    instance = new PanicFrame(AppGlobals.getContext());
                }
            }
        }
        return instance;
    }

    private void initViews() {
        frameView = LayoutInflater.from(context).inflate(R.layout.shortcut_frame, null);
        remainTimeView = frameView.findViewById(R.id.panic_remain_time);
        titleView = frameView.findViewById(R.id.panic_title);
        closeView = frameView.findViewById(R.id.panic_closed);
        getMoreButton = frameView.findViewById(R.id.panic_get_more);
        getButton = frameView.findViewById(R.id.panic_get);

    }

    /**
     * Returns early while shown, because adding a view that is already attached makes
     * WindowManager throw.
     */
    public void show() {
        if (shown) {
            return;
        }

        // Params and listeners are built only on the first show. After a dismiss, later shows
        // reuse the same frameView and params, so the last dragged position is kept.
        if (layoutParams == null) {
            initViews();
            int type;
            // Window type rule: TYPE_PHONE when overlay permission is granted on M and above,
            // TYPE_TOAST from KITKAT up to before N without it, TYPE_PHONE otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            layoutParams.x = 0;
            // Starts one fourteenth of the screen height below the top. For example, a 2240 px
            // tall screen gives y = 160.
            layoutParams.y = dm.heightPixels / 14;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.type = type;
            // Not focusable and not touch-modal, so key input and touches outside the panel still
            // reach the app underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Each button removes any extra view it added before adding its own, so only one extra
            // view is attached at a time.
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (extraView != null) {
                        windowManager.removeView(extraView);
                    }
                    extraView = LayoutInflater.from(context).inflate(R.layout.shortcut_add_view01, null);
                    // The y offset is in dp (150 here, 200 for the other button) and is converted
                    // to pixels in createLayoutParams.
                    windowManager.addView(extraView, createLayoutParams(150));
                }
            });

            getMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (extraView != null) {
                        windowManager.removeView(extraView);
                    }
                    extraView = LayoutInflater.from(context).inflate(R.layout.shortcut_add_view02, null);
                    windowManager.addView(extraView, createLayoutParams(200));
                }
            });

            // Drag handling. A move of more than 3 px on either axis drags the window. A release
            // past that threshold snaps it sideways. A release within it returns false, so the tap
            // is not consumed.
            frameView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //获取相对屏幕的坐标，即以屏幕左上角为原点
                    rawX = motionEvent.getRawX();
                    rawY = motionEvent.getRawY();
                    boolean consumedEvent = true;

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //获取相对View的坐标，即以此View左上角为原点
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            downRawX = rawX;
                            downRawY = rawY;

                            break;
                        case MotionEvent.ACTION_MOVE:
                            upX = motionEvent.getX();
                            upY = motionEvent.getY();
                            // getX/getY are relative to the view, and the window follows the
                            // finger, so each event is compared to the grab point. Casting before
                            // the test means 3.9 px still counts as 3 and is ignored.
                            int moveY = (int) Math.abs(upY - downY);
                            int moveX = (int) Math.abs(upX - downX);
                            if (moveY > 3 || moveX > 3) {
                                updatePosition();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = motionEvent.getX();
                            upY = motionEvent.getY();
                            // The release is compared on the screen, since the window has followed
                            // the finger and the view-relative point is back at the grab point.
                            int totalMoveY = (int) Math.abs(rawY - downRawY);
                            int totalMoveX = (int) Math.abs(rawX - downRawX);
                            if (totalMoveY > 3 || totalMoveX > 3) {
                                snapToEdge();
                            } else {
                                consumedEvent = false;
                                // Cleared after a tap. The next ACTION_DOWN sets them again.
                                downX = downY = 0;
                            }
                            break;
                    }
                    return consumedEvent;
                }
            });
        }
        // Runs on every show that passes the shown check, re-adding the same view with the same
        // params. shown is set only once the view is attached, so a failed add can be retried.
        windowManager.addView(frameView, layoutParams);
        shown = true;
    }

    /**
     * Params for the extra views: the same window type and flags as the panel, anchored to the
     * top, with y given in dp and converted to pixels.
     */
    private WindowManager.LayoutParams createLayoutParams(int y) {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = ThemeUtil.dipToPx(context, y);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = type;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        return layoutParams;
    }

    /**
     * Window origin is the raw screen point minus the grab offset inside the view, so the grabbed
     * spot stays under the finger. The panel is centred horizontally, so x is that origin less half
     * the room beside the panel. For example, raw (500, 900) grabbed at (40, 20) gives origin 460
     * and y 880; on a 1080 px screen a 780 px panel then has x 310.
     */
    private void updatePosition() {
        layoutParams.x = (int) (rawX - downX) - (context.getResources().getDisplayMetrics().widthPixels - frameView.getWidth()) / 2;
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(frameView, layoutParams);
    }

    /**
     * On release, the panel goes to the left edge when the origin is left of half the screen width,
     * otherwise to the right edge; as x is counted from the centre, the edges are minus and plus
     * half the room beside the panel. y keeps the drop point. For example, with a width of 1080 the
     * limit is 540, so an offset of 600 gives a 780 px panel x = 150.
     */
    private void snapToEdge() {
        offsetX = rawX - downX;
        offsetY = rawY - downY;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (offsetX >= dm.widthPixels / 2) {
            offsetX = (dm.widthPixels - frameView.getWidth()) / 2;
        } else {
            offsetX = -(dm.widthPixels - frameView.getWidth()) / 2;
        }
        layoutParams.x = (int) offsetX;
        layoutParams.y = (int) offsetY;
        windowManager.updateViewLayout(frameView, layoutParams);
    }


    /**
     * Shows the chosen item (the one whose id is given) and when it starts.
     */
    public void show(List<PanicBuyingModel> list, Object id) {
        show();
        for (PanicBuyingModel item : list) {
            if (String.valueOf(item.getId()).equals(String.valueOf(id))) {
                titleView.setText(item.getTitle());
                remainTimeView.setText(item.getStarttime() < System.currentTimeMillis() ? "已开始"
                        : new SimpleDateFormat("MM-dd HH:mm").format(item.getStarttime()) + " 开始");
            }
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Removes the view, and any extra view a button added, only while shown, and clears the flag
     * before the removal.
     */
    public void dismiss() {
        if (shown) {
            if (windowManager != null && frameView != null) {
                shown = false;
                windowManager.removeView(frameView);
                if (extraView != null) {
                    windowManager.removeView(extraView);
                    extraView = null;
                }
            }
        }
    }
}
