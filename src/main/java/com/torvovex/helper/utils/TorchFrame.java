/*
 * Shows a draggable floating panel, held as a single instance, that displays a coupon code and a
 * saved counter, and fetches or opens coupon links. show() builds window params and listeners
 * once, then adds the view; touches drag the panel and snap it to a side on release.
 * onCodeReceived stores a received code as the pending coupon and reports it to a server; the
 * hongbao button then either opens that pending link or requests a new coupon, and each opened
 * link bumps the counter saved under KEY_NUM. Network replies arrive in the two callbacks, which
 * update the views and preferences.
 */
package com.torvovex.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.cliplib.activity.MiddleActivity;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AppGlobals;
import com.common.cliplib.util.CouponUtil;
import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.OppoChecker;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.TorchLightActivity;
import com.torvovex.helper.network.http.TorchGetHongbaoParams;
import com.torvovex.helper.network.http.TorchGetHongbaoResponse;
import com.torvovex.helper.network.http.TorchLightParams;
import com.torvovex.helper.network.http.TorchLightResponse;

import org.xutils.common.Callback;
import org.xutils.x;

public class TorchFrame extends com.floatwindow.base.FloatFrame {
    public static final String TAG = "TorchFrame";

    /**
     * Created lazily by getInstance and then kept for the process, together with its views and
     * window params.
     */
    private static TorchFrame instance;
    private Context context;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private View frameView;
    private TextView remainNumView;
    private TextView couponView;
    private ImageView closeView;
    private Button getHongbaoButton;
    private Button lightButton;
    private ProgressBar progressBar;
    /**
     * first is the coupon text shown in couponView, second the link opened by openCouponLink; set
     * only when both parts were extracted.
     */
    private Pair<String, String> couponPair;

    /**
     * True from a successful addView until dismiss; guards against adding the view twice.
     */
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

    private TorchFrame(Context context) {
        // The application context outlives any activity, which suits a window that stays after the
        // caller finishes.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }


    public static TorchFrame getInstance() {
        if (instance == null) {
            synchronized (TorchFrame.class) {
                if (instance == null) {
                    // Checked again under the class lock so concurrent first calls build one
                    // instance.
                    instance = new TorchFrame(AppGlobals.getContext());
                }
            }
        }
        return instance;
    }

    private void initViews() {
        frameView = LayoutInflater.from(context).inflate(R.layout.torch_frame, null);
        remainNumView = frameView.findViewById(R.id.torch_remain_num);
        couponView = frameView.findViewById(R.id.torch_coupon);
        closeView = frameView.findViewById(R.id.torch_closed);
        getHongbaoButton = frameView.findViewById(R.id.torch_get_hongbao);
        lightButton = frameView.findViewById(R.id.torch_light);
        progressBar = frameView.findViewById(R.id.torch_progress);
    }

    @Override
    public void show() {
        if (shown) {
            return;
        }
        // Logged as an analytics event each time the panel actually appears, not on the early
        // return above.
        MobclickAgent.onEvent(context, "pk_use");

        // Setup runs only on the first show; later shows reuse these params, listeners and views,
        // including any position left by a drag.
        if (layoutParams == null) {
            int type;
            // With overlay permission on API 23 and up, a phone-type window; on API 19 to 23
            // without it, a toast-type window; otherwise phone type.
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
            // Placed a fourteenth of the screen height below the top, e.g. 137 px on a 1920 px
            // tall screen; x 0 means centred because of CENTER_HORIZONTAL.
            layoutParams.y = dm.heightPixels / 14;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.type = type;
            // Not focusable and not touch-modal, so key input and touches outside the panel go to
            // what lies underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                 | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            // The counter is read from preferences once, on first show, and kept in memory after
            // that.
            torchNum = PrefsUtils.getInt(KEY_NUM, 0);
            refreshNum();


            getHongbaoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At exactly 10 the unlock preference decides, defaulting to true when unset;
                    // when false, a tip screen is shown instead of any coupon action.
                    if(torchNum==10){
                            if(PrefsUtils.getBoolean("unlock", true)){
                                // A code from onCodeReceived is opened once, then lightPending is
                                // cleared so the next tap asks the server for a new coupon.
                                if(lightPending){
                                    lightPending = false;
                                    openCouponLink();
                                }else {
                                    requestHongbao();
                                }
                            }else {
                                showTipActivity("unlock");
                            }
                    }else {
                        // For any other count the broadcast is sent and is_30lock_confirm stored
                        // before the same open-or-request choice.
                        Intent intent = new Intent("com.torvovex.helper.action.SYN_ACTIVITY");
                        context.sendBroadcast(intent);
                        PrefsUtils.put("is_30lock_confirm", Boolean.valueOf(true));
                        if(lightPending){
                            lightPending = false;
                            openCouponLink();
                        }else {
                            requestHongbao();
                        }
                    }
                }
            });
            lightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Broadcasts only after a code has arrived through setCoupon; with none yet,
                    // the light_not_data tip is shown.
                    if(!TextUtils.isEmpty(currentCode)){
                        Intent intent = new Intent("com.torvovex.helper.action.SYN_ACTIVITY");
                        context.sendBroadcast(intent);
                    }else {
                        showTipActivity("light_not_data");
                    }
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            frameView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //获取相对屏幕的坐标，即以屏幕左上角为原点
                    rawX = motionEvent.getRawX();
                    rawY = motionEvent.getRawY();
                    boolean consumedEvent = true;

                    // A tap is told apart from a drag by a move of more than 3 px on either axis.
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
                            int moveY = (int) Math.abs(upY - downY);
                            int moveX = (int) Math.abs(upX - downX);
                            // Measured from the grab point inside the view, so jitter of 3 px or
                            // less does not move the window.
                            if (moveY > 3 || moveX > 3) {
                                updatePosition();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = motionEvent.getX();
                            upY = motionEvent.getY();
                            // Compared on the screen: the window has followed the finger, so the
                            // view-relative point is back at the grab point.
                            int totalMoveY = (int) Math.abs(rawY - downRawY);
                            int totalMoveX = (int) Math.abs(rawX - downRawX);
                            if (totalMoveY > 3 || totalMoveX > 3) {
                                snapToEdge();
                            } else {
                                // A short press is not consumed, and the grab offsets are reset to
                                // 0.
                                consumedEvent = false;
                                downX = downY = 0;
                            }
                            break;
                    }
                    return consumedEvent;
                }
            });
        }
        // Also runs on each later show after dismiss, adding the same view with the kept params;
        // shown is set after addView, so a throwing add leaves it false.
        windowManager.addView(frameView, layoutParams);
        shown = true;
    }


    /**
     * Keeps the grabbed spot under the finger: the origin is the raw point minus the in-view
     * offset. The panel is centred horizontally, so x is that origin less half the room beside it.
     */
    private void updatePosition() {
        // Example: raw x 500 grabbed 40 px in gives origin 460; on a 1080 px screen a 780 px panel
        // leaves 300 px of room, so x = 460 - 150 = 310.
        layoutParams.x = (int) (rawX - downX) - (context.getResources().getDisplayMetrics().widthPixels - frameView.getWidth()) / 2;
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(frameView, layoutParams);
    }

    /**
     * Snaps to the left or right edge around the midpoint, and keeps y. As x is counted from the
     * centre, the edges are minus and plus half the room beside the panel.
     */
    private void snapToEdge() {
        offsetX = rawX - downX;
        offsetY = rawY - downY;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Compares the panel's left edge, not its centre, with half the screen: on 1080 px, origin
        // 600 is at least 540 and snaps a 780 px panel to x = 150, while origin 500 gives x =
        // -150.
        if (offsetX >= dm.widthPixels / 2) {
            offsetX = (dm.widthPixels - frameView.getWidth()) / 2;
        } else {
            offsetX = -(dm.widthPixels - frameView.getWidth()) / 2;
        }
        layoutParams.x = (int) offsetX;
        layoutParams.y = (int) offsetY;
        windowManager.updateViewLayout(frameView, layoutParams);
    }

    private void showTipActivity(String tip){
        Intent intent = new Intent(context, TorchLightActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_tip_for", tip);

        // Passes the in-memory counter along for the tip screen.
        intent.putExtra("key_hongbao_num", torchNum);

        context.startActivity(intent);
    }

    private void requestHongbao(){

        progressBar.setVisibility(View.VISIBLE);
        // Clears the old coupon while the spinner shows, so a success without both code and link
        // leaves the field blank.
        couponView.setText("");
        TorchGetHongbaoParams params = new TorchGetHongbaoParams();
        // The device id is prefixed with "and" and no separator here, unlike the request in
        // onCodeReceived.
        params.setUwx("and" + DeviceIdProvider.getInstance(context).getDeviceId());
        x.http().get(params, hongbaoCallback);

    }

    private Callback.CommonCallback<TorchGetHongbaoResponse> hongbaoCallback = new SimpleCallback<TorchGetHongbaoResponse>() {

        @Override
        public void onSuccess(TorchGetHongbaoResponse response) {
            progressBar.setVisibility(View.GONE);
            if (response==null){
                couponView.setText(R.string.cannot_find_coupon_data);
            }
            else if (response.isSuccess()) {
                // data is searched for a coupon code and a link; only when both are non-empty is
                // the link opened and the counter bumped.
                String data = response.getData();
                LogUtils.d(TAG, data);

                String couponDada = CouponUtil.extractCouponWithSymbols(data);
                String urlData = CouponUtil.extractUrl(data);
                LogUtils.d(TAG, "couponDada : " + couponDada + " ; urlData : " + urlData);

                if(!TextUtils.isEmpty(couponDada) && !TextUtils.isEmpty(urlData)){
                    couponPair = new Pair<String, String>(couponDada, urlData);
                    couponView.setText(couponDada);
                    openCouponLink();
                }

            }
            else {
                // Concatenating with an empty string shows "null" rather than throwing when the
                // message is missing.
                couponView.setText("" + response.getMsg());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressBar.setVisibility(View.GONE);
            couponView.setText(R.string.cannot_find_coupon_data);
            LogUtils.error(TAG, "" + ex.getLocalizedMessage());
        }
    };

    private void openCouponLink(){
        // When OppoChecker.isOppoLegacy() is true the link goes through MiddleActivity with extra
        // flags; otherwise AppUtils opens it directly.
        if (OppoChecker.isOppoLegacy()) {
            Intent intent = new Intent(context, MiddleActivity.class);
            intent.putExtra("url", couponPair.second);
            intent.putExtra("isFromTb", true);
            intent.putExtra("isEleven", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {

            AppUtils.openTaobao(context, couponPair.second);
        }

        // Each open adds one and saves the total at once, so the count survives restarts.
        torchNum++;
        PrefsUtils.put(KEY_NUM, Integer.valueOf(torchNum));
        refreshNum();
    }

    private int torchNum;
    private void refreshNum(){
        String torchNumStr = torchNum +"";
        // Counts above 999 are shown as 999+ with the text size set to 17 sp.
        if(torchNum>999){
            torchNumStr = "999+";
            remainNumView.setTextSize(17);
        }
        // The number is suffixed with 个, e.g. 12 becomes 12个.
        remainNumView.setText(torchNumStr+"个");
    }

    @Override
    public void showLightTip() {
        showTipActivity("light");
    }

    private void setCoupon(String code){
        String couponDada = CouponUtil.extractCouponWithSymbols(code);
        String urlData = CouponUtil.extractUrl(code);
        LogUtils.d(TAG, "couponDada : " + couponDada + " ; urlData : " + urlData);
        // A code missing either part changes nothing: the previous coupon, pending flag and
        // currentCode stay as they were.
        if(!TextUtils.isEmpty(couponDada) && !TextUtils.isEmpty(urlData)){
            couponPair = new Pair<String, String>(couponDada, urlData);
            couponView.setText(couponDada);
            lightPending = true;
            currentCode = code;
        }
    }

    public static final String KEY_NUM = "torch_key_num";
    public static final String KEY_UID_ADD = "torch_key_uid_add";
    private boolean lightPending;
    /**
     * Static and public, so it is readable without the instance; holds the last code that yielded
     * both a coupon and a link, and survives dismiss.
     */
    public static String currentCode;
    @Override
    public void onCodeReceived(String code) {
        // The coupon is parsed locally before the request, so the panel updates even if the
        // request fails.
        setCoupon(code);

        // The suffix starts at 0 and grows by one per code, so the id ends in _0, then _1; the
        // next value is saved before the request is sent.
        int uidAdd = PrefsUtils.getInt(KEY_UID_ADD, 0);
        TorchLightParams params = new TorchLightParams();
        params.setUwx("and_" + DeviceIdProvider.getInstance(context).getDeviceId() + "_" + uidAdd);
        PrefsUtils.put(KEY_UID_ADD, Integer.valueOf(uidAdd + 1));
        params.setUrl(code);
        x.http().get(params, lightCallback);
    }

    private Callback.CommonCallback<TorchLightResponse> lightCallback = new SimpleCallback<TorchLightResponse>() {
        @Override
        public void onSuccess(TorchLightResponse response) {
            // Stores the string "true" whenever a reply arrives, even a null or unsuccessful one;
            // only an error stores "false".
            PrefsUtils.put("light_result", Boolean.toString(true));
            LogUtils.d(TAG, "" + (response==null?"result == null": (response.isSuccess() + "; msg :" + response.getMsg())));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            PrefsUtils.put("light_result", Boolean.toString(false));
            LogUtils.error(TAG, "" + ex.getLocalizedMessage());
        }
    };


    public boolean isFloatingShown() {
        return shown;
    }

    public void setCouponText(String code){

        couponView.setText(code);
    }

    @Override
    public void dismiss() {
        // Clears shown before removal and keeps params, listeners and views for the next show.
        if (shown) {
            if (windowManager != null && frameView != null) {
                shown = false;
                windowManager.removeView(frameView);
            }
        }
    }
}
