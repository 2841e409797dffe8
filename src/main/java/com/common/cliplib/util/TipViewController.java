/*
 * Runs a single floating overlay icon on Android and looks up coupons for pasted product links or
 * ids. The icon is a small RelativeLayout added to the WindowManager; the user can drag it, it
 * slides to the nearer side edge, and its drawable and a left or right text bubble change to show
 * loading, coupon found, no coupon or cheapest-price results. A main-looper Handler orders the
 * work through three message codes (one slide step, dim, collapse) plus posted runnables, and most
 * public methods lock the instance. Lookups post signed requests through xUtils and retry once a
 * second while mCount allows. Results go to a hint bubble, an opened URL, a ChangeOverCallback or
 * the clipboard. The icon position is saved in SharedPrefs, separately for portrait and landscape.
 */
package com.common.cliplib.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnotia.coupon.lib.utils.AccessibilityUtils;
import com.client.statistics.ClientStatAgent;
import com.common.cliplib.AbstractClip;
import com.common.cliplib.R;
import com.common.cliplib.activity.CouponActivity;
import com.common.cliplib.activity.HaveWelfareActivity;
import com.common.cliplib.activity.MiddleActivity;
import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.network.http.CouponParams;
import com.common.cliplib.network.http.CouponResponse;
import com.common.cliplib.network.http.GetBoutiqueGoodParams;
import com.common.cliplib.network.http.GetBoutiqueGoodRes;
import com.common.cliplib.network.http.SimpleCallback;

import java.text.DecimalFormat;

import org.xutils.ex.HttpException;

/**
 * The controller is itself the touch listener of mFloatView. onTouch tells a drag from a tap with
 * a 20 dp threshold and handles both, so mFloatView needs no separate click listener except in the
 * search-result mode set up by showSearchCouponOver.
 */
@SuppressWarnings("deprecation")
public class TipViewController implements View.OnTouchListener {


    /**
     * True while the cheapest-price bubble from showBoutiqueFloatView is up. A tap then opens the
     * price detail activity for boutiqueModel instead of the shortcut activity.
     * handleNormalHideToEdge clears it when the icon collapses.
     */
    private boolean isBoutiqueShow;
    /**
     * Set only in showFavorCoupon's first branch. While this flag or isNoCouponHasMoneyHintShow is
     * true, a tap in onTouch opens mCoupon's long URL instead of starting the shortcut activity.
     */
    private boolean isFavorHintShow; //是否左右的弹窗已显示，防多次点击
    /**
     * Set true only when the commission is above zero and the matching auto-open preference is
     * off. In the clipboard path of showNotCoupon, a true value makes the next call skip the
     * bubble, clear the flag and only collapse.
     */
    private boolean isNoCouponHasMoneyHintShow; //是否左右的弹窗已显示，防多次点击



    public enum LoadingType {
        loading,
        waiting;
    }

    // UI handler
    private Handler mHandler;
    /**
     * True from the moment moveToEdge's runnable starts until the MOVE_TO_EDGE steps reach endX.
     * onTouch swallows every event during that time.
     */
    private boolean isMovingToEdge = false;

    /**
     * 屏幕的宽度和高度
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Display density, read once when mParams is first built. Each MOVE_TO_EDGE step moves 10 *
     * mDensity pixels, so about 10 dp.
     */
    private float mDensity = 0f;
    /**
     * 是否正在滑动
     */
    private boolean isMoving;
    /**
     * Set when the user taps the icon in the search-result mode of showSearchCouponOver.
     * showNotCoupon then shows its bubble whatever the copy preference says, and showFavorCoupon
     * takes its second branch, which clears the flag again.
     */
    private boolean mIsClickFloat;

    /**
     * Records which drawable mFloatIcon shows. Setters compare against it to skip redundant
     * setImageDrawable calls, and reuseShowedViewSize uses it to pick the narrow coupon size over
     * the 50 dp square.
     */
    public enum IconType {

        coupon,
        loadingcoupon,
        not_coupon,
        search_over,
        hide_left,
        hide_right,
        trans,
        favor;
    }

    // tip view
    private Context mContext;
    /**
     * Becomes true only after WindowManager.addView succeeds inside a posted runnable, and
     * removeView sets it back to false. The show methods add the window only while it is false, so
     * the view is not added twice.
     */
    private boolean isFloat = false;
    private Drawable mFavorDraw;
    private Drawable mCouponDraw;
    private Drawable mLoadingCouponDraw;
    private Drawable mBoutiqueCouponDraw;
    private Drawable mBoutiqueSearchDraw;
    private Drawable mNotCouponDraw;
    private Drawable mSearchOverDraw;
    private Drawable mFlickerDraw;
    private Drawable mFloatIconDraw;
    private Drawable mTransDraw;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Static, so getInstance() without arguments keeps using the last clip given. It supplies the
     * endpoint bytes, the backup bytes and the public key for each request. While it is null,
     * request and requestForApp send nothing.
     */
    private static AbstractClip mClip;
    private TextView mLeftHintTv;
    private TextView mRightHintTv;
    /**
     * 悬浮控件
     */
    private RelativeLayout mFloatView;
    private ImageView mFloatIcon;
    private RelativeLayout mFloatIconRl;
    private ImageView mFloatWaiting;
    private ObjectAnimator mLoadingAnim;
    /**
     * Volatile so reads on the main thread see the last value written by setComponent. dealClipUrl
     * and jumpToNewActivity use it to decide whether another app is in front.
     */
    private volatile String mLatestPackage = "";
    private volatile String mLatestActivity = "";
    /**
     * 转屏重新获取位置
     */
    private int mRotation;

    /**
     * The repeating scale set started by waitingClickAnimRunnable. cleanWaitingAnim cancels it
     * before a new one is built.
     */
    private AnimatorSet mWaitingAnim;

    /**
     * 是否按商品id请求
     */
    private boolean isIdRequest = false;

    /**
     * True when the lookup came from a copied clipboard text. It decides which preference the
     * hints read (KEY_COPY_AUTO_OPEN or KEY_AUTO_OPEN) and whether an id result goes to
     * dealClipUrl or straight to doWorkForUrl.
     */
    public boolean isFromClip = true;
    /**
     * Target app for opened URLs. openUrl picks the package from it, and the TB_LITE value
     * suppresses every ChangeOverCallback call.
     */
    private APP_TYPE appType = APP_TYPE.TB;
    public static enum APP_TYPE {
        TB, TM , TB_LITE , TB_TEJIA
    }


    /**
     * Stores the foreground package and activity. Only the package is read in the shown code; it
     * gates dealClipUrl and jumpToNewActivity.
     */
    public void setComponent(String latestPackage, String latestActivity) {
        mLatestPackage = latestPackage;
        mLatestActivity = latestActivity;
    }

    public String getLastestActivity() {
        return mLatestActivity;
    }

    /**
     * Hands the HIDE_TO_EDGE handler a title for a one-time cheapest-price lookup, used only when
     * mCoupon is null.
     */
    public void setRetryFinishTitle(String retryFinishTitle) {
        this.retryFinishTitle = retryFinishTitle;
    }
    /**
     * Consumed once: the HIDE_TO_EDGE handler reads it and resets it to "", so a later collapse
     * does not repeat the lookup with the same title.
     */
    private String retryFinishTitle;

    /**
     * 当前图标类型
     */
    public IconType getIconType() {
        return mIconType;
    }

    /**
     * Starts as coupon because initView sets it on every inflate, so a fresh view always begins in
     * the coupon state.
     */
    private IconType mIconType;

    /**
     * 单例
     */
    private static TipViewController mInstance;

    /**
     * 请求结果回调
     */
    private ChangeOverCallback mCallback;

    /**
     * Receives the found coupon, or null when the lookup ends without one. Both request paths call
     * it only when mCallback is set and appType is not TB_LITE.
     */
    public static interface ChangeOverCallback {
        public void onSuccess(Coupon coupon, boolean fromClip);
    }

    // 初始化tip view
    private TipViewController(AbstractClip clip, Context context) {

        // The clip is static and shared, so building the singleton also loads the primary endpoint
        // bytes into BYTES_URL.
        mClip = clip;
        if (mClip != null) {
            BYTES_URL = mClip.getBytesApiUrl();
        }
        mContext = context;
        // With the service disabled, only a plain main-looper handler exists. mWindowManager, the
        // views and the message switch stay unset, and loadingChange in this mode only posts the
        // request runnable.
        if (!AppGlobals.getServiceEnabled()) {
            mHandler = new Handler(Looper.getMainLooper());
            return;
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // All three message codes run on the main looper and hold the instance lock, so a slide
        // step or a collapse never interleaves with a synchronized public method.
        mHandler = new Handler(Looper.getMainLooper()) {

            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                synchronized (TipViewController.this) {
                    switch (msg.what) {
                    // One slide step toward endX, rescheduled every 10 ms. Example with density 3
                    // on a 1080 px wide screen, starting at x = 700 with endX = 1080: x goes 730,
                    // 760 … 1060, and the 13th step gives 1090, which is clamped to 1080 and ends
                    // the slide.
                    case MOVE_TO_EDGE:

                        mFloatIcon.setAlpha(1);
                        int endX = (Integer) msg.obj;
                        // endX is either 0 or the screen width, as set by moveToEdge. Zero means
                        // slide left, clamped so x never goes negative.
                        if (endX == 0) {
                            mParams.x -= 10 * mDensity;
                            if (mParams.x < 0) {
                                mParams.x = 0;
                            }

                        } else {
                            mParams.x += 10 * mDensity;
                            if (mParams.x > endX) {
                                mParams.x = endX;
                            }

                        }

                        // 更新浮动窗口位置参数
                        updateViewPosition(mParams.x, mParams.y);

                        // When endX is reached, the slide is marked finished and the final
                        // position is saved under the portrait or landscape keys for the current
                        // rotation. moveToEdge reads it back from there next time.
                        if (mParams.x != endX) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MOVE_TO_EDGE, endX), 10);
                        } else {
                            // Clearing this lets onTouch accept events again.
                            isMovingToEdge = false;
                            if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) {
                                SharedPrefs.putInt(mContext, KEY_X_PORT, mParams.x);
                                SharedPrefs.putInt(mContext, KEY_Y_PORT, mParams.y);
                            } else {
                                SharedPrefs.putInt(mContext, KEY_X_LAND, mParams.x);
                                SharedPrefs.putInt(mContext, KEY_Y_LAND, mParams.y);
                            }
                        }
                        break;

                    case DOWN_ALPHA:
                        mFloatIcon.setAlpha(0.5f);
                        break;

                    // msg.obj is true only when posted by the hint methods. Their collapse then
                    // first tries a cheapest-price lookup.
                    case HIDE_TO_EDGE:

                        boolean isShowHint = false;
                        // sendEmptyMessage leaves obj null. Unboxing null throws a
                        // NullPointerException, which is caught here, so isShowHint stays false
                        // and the plain collapse runs.
                        try{
                            isShowHint = (Boolean) msg.obj;
                        } catch (Exception e){

                        }

                        // The lookup title comes from mCoupon's title, or from the one-time
                        // retryFinishTitle when there is no coupon. With neither, the icon
                        // collapses at once and the handler returns.
                        if (isShowHint) {

                            String retryTitle ;
                            if(mCoupon == null){

                                if(TextUtils.isEmpty(retryFinishTitle)){
                                    handleNormalHideToEdge();
                                    return ;
                                } else {
                                    retryTitle = retryFinishTitle ;
                                    retryFinishTitle = "" ;
                                }

                            } else {
                                retryTitle = mCoupon.getTitle() ;
                            }
                            // The title is URL-encoded with NetWork.encode and appended as the str
                            // query parameter of a GET request.
                            String url = "http://open.clipserver.example/api.php/index/Index/getProductByInput?str=" + NetWork.encode
                                    (retryTitle);

                            ClipLog.debug("GetBoutiqueGoodParams url " + url);
                            GetBoutiqueGoodParams params = new GetBoutiqueGoodParams(url);

                            // The request is asynchronous, so the handler returns while it runs. A
                            // valid answer replaces the window through showBoutiqueFloatView,
                            // which removes and re-adds the view. A bad state, a null data field
                            // or any error collapses the icon normally.
                            org.xutils.x.http().get(params, new SimpleCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    ClipLog.debug("GetBoutiqueGoodParams result " + result);
                                    GetBoutiqueGoodRes res = AppGlobals.getGson().fromJson(result, GetBoutiqueGoodRes.class);
                                    // The answer is parsed with Gson into GetBoutiqueGoodRes. It
                                    // counts only when the state is true and data is present.
                                    if (res.getState() && res.getData() != null) {
                                        TipViewController.getInstance().showBoutiqueFloatView(false, res, "");
                                    } else {
                                        handleNormalHideToEdge();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    handleNormalHideToEdge();
                                    super.onError(ex, isOnCallback);
                                }
                            });


                        } else {
                            handleNormalHideToEdge();
                        }
                        break;
                    }
                }
            }
        };
        initView();
        mScaledTouchSlop = ViewUtil.dp2px(20);
    }

    /**
     * Puts the icon back into its idle state at the edge. It clears every hint flag, cancels a
     * pending coupon request, stops animations and hides both bubbles. It restores dragging and
     * the coupon icon, shrinks the window, then queues DOWN_ALPHA so the icon dims to half opacity
     * after 5 seconds.
     */
    private void handleNormalHideToEdge() {
        mFloatIcon.setAlpha(1);
        isShowView = false;
        isFavorHintShow = false;
        isNoCouponHasMoneyHintShow = false;
        isBoutiqueShow = false;
        mHandler.removeCallbacks(requestRunnable);
        cleanWaitingAnim();
        mLeftHintTv.setVisibility(View.GONE);
        mRightHintTv.setVisibility(View.GONE);
        mFloatView.setOnTouchListener(this);
        mFloatIcon.setImageDrawable(mCouponDraw);
        mIconType = IconType.coupon;

        // When the float preference is off and the accessibility service is not enabled, the icon
        // turns transparent and loses its touch and click listeners, so it can be neither dragged
        // nor tapped.
        if (!PrefsStore.getBoolean(KEY_FLOAT_OPEN, true) && !AccessibilityUtils
                .isAccessibilityServiceEnabled(mContext, AppGlobals.getAccessibilityServiceClass())) {
            if (mIconType != IconType.trans) {
                mFloatIcon.setImageDrawable(mTransDraw);
                mIconType = IconType.trans;
            }
            mFloatView.setOnTouchListener(null);
            mFloatView.setOnClickListener(null);

        }
        ClipLog.debug("HIDE_TO_EDGE");
        reuseShowedViewSize();
        mHandler.sendEmptyMessageDelayed(DOWN_ALPHA, 5000);
    }

    /**
     * Inflates a new layout each time and reloads every drawable. The show methods call it right
     * before addView, so each added window holds a fresh view in the coupon state, and the earlier
     * view object is dropped.
     */
    private void initView() {
        // 加载tip view
        mFloatView = (RelativeLayout) View.inflate(mContext, R.layout.arc_float_icon, null);
        mFloatIcon = mFloatView.findViewById(R.id.float_image);
        mFloatIconRl = mFloatView.findViewById(R.id.float_image_rl);
        mIconType = IconType.coupon;

        mFloatWaiting = mFloatView.findViewById(R.id.float_waiting);

        mLeftHintTv = mFloatView.findViewById(R.id.left_hint_tv);
        mRightHintTv = mFloatView.findViewById(R.id.right_hint_tv);

        // 加载图片
        mCouponDraw = mContext.getResources().getDrawable(R.drawable.tbquan);
        mLoadingCouponDraw = mContext.getResources().getDrawable(R.drawable.floating_window_loading);
        mBoutiqueCouponDraw = mContext.getResources().getDrawable(R.drawable.boutique_from_coupon_img);
        mBoutiqueSearchDraw = mContext.getResources().getDrawable(R.drawable.boutique_from_search_img);
        mNotCouponDraw = mContext.getResources().getDrawable(R.drawable.not_coupon);
        mSearchOverDraw = mContext.getResources().getDrawable(R.drawable.click_get_coupon_btn);
        mTransDraw = mContext.getResources().getDrawable(R.drawable.transparent);
        mFlickerDraw = mContext.getResources().getDrawable(R.drawable.click_get_coupon_flicker);
        mFavorDraw = mContext.getResources().getDrawable(R.drawable.favor);
        mFloatIconDraw = mContext.getResources().getDrawable(R.drawable.float_icon);

    }

    /**
     * Creates the singleton lazily with the application context. On later calls a non-null clip
     * replaces the stored one and reloads the primary endpoint bytes, which also undoes a switch
     * to the backup bytes made after an HTTP error.
     */
    public static TipViewController getInstance(AbstractClip clip) {
        if (mInstance == null) {
            mInstance = new TipViewController(clip, AppGlobals.getContext());
        } else {
            // A null clip keeps the current one, which is what getInstance() relies on when it
            // passes mClip through.
            if (clip != null) {
                mClip = clip;
                if (mClip != null) {
                    BYTES_URL = mClip.getBytesApiUrl();
                }
            }
        }
        return mInstance;
    }

    public static final String NAME = "name";
    public static final String PRICE = "price";
    public static final String PIC = "pic";

    public static final String URL = "urlstr";
    public static final String KEY_FLOAT_OPEN = "show_float_open_two";
    public static final String KEY_AUTO_OPEN = "auto_open";
    public static final String KEY_COPY_AUTO_OPEN = "copy_auto_open";

    /**
     * 单例
     */
    public static TipViewController getInstance() {
        // Passes the stored clip through. If this is the very first call, the instance is built
        // with a null clip, and requests send nothing until setClip or getInstance(clip) supplies
        // one.
        return getInstance(mClip);
    }

    /**
     * 更换全局clip
     */
    public void setClip(AbstractClip clip) {
        // Replaces the shared clip. A non-null clip also resets BYTES_URL to its primary endpoint
        // bytes.
        mClip = clip;
        if (mClip != null) {
            BYTES_URL = mClip.getBytesApiUrl();
        }
    }

    public boolean isFloat() {
        return isFloat;
    }

    public boolean isShowView() {
        return isShowView;
    }

    private boolean isShowView;

    /**
     * Shows the plain coupon icon, which collapses after 3 seconds. It then makes the view visible
     * and, if the display rotation differs from the one last stored, slides the icon again from
     * the position saved for the new orientation.
     */
    public synchronized void showView() {

        isShowView = true;
        showFloatView(3000, false);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (TipViewController.this) {
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.VISIBLE);
                        // mRotation is the rotation seen when the params were built or at the last
                        // moveToEdge. A mismatch means the screen turned since then.
                        if (mRotation != mWindowManager.getDefaultDisplay().getRotation()) {
                            moveToEdge();
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows the icon with the loading animation, then 1.5 seconds later the coupon-found bubble.
     */
    public synchronized void showExperTip() {
        isShowView = true;
        showFloatView(4000, false);
        mHandler.removeMessages(HIDE_TO_EDGE);
        showFloatLoadingAnim();
        // When showFavorCoupon runs, it removes the 4-second collapse queued by showFloatIcon and
        // queues its own collapse 3 seconds later.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showFavorCoupon();
            }
        }, 1500);

    }

    // hide
    Runnable showHideViewRunnable = new Runnable() {
        public void run() {
            showHideFloatView();
        }
    };

    /**
     * 20 dp in pixels, set at the end of the constructor. It is the drag threshold in onTouch and
     * the edge distance within which addHintView puts the bubble on the right.
     */
    private int mScaledTouchSlop;

    /**
     * Adds the window if it is not there yet, then collapses the icon to the edge at once. The
     * collapse is queued after the add runnable, so on the main looper it runs after the add.
     */
    public synchronized void showHideFloatView() {
        if (mParams == null) {
            reuseSavedWindowMangerPosition();
        }

        if (!isFloat) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (TipViewController.this) {
                        // On the first build this creates the params at the saved position. Later
                        // calls only set the window to a MIN_LENGTH square, 50 dp by default.
                        reuseSavedWindowMangerPosition(ViewUtil.dp2px(MIN_LENGTH), ViewUtil.dp2px(MIN_LENGTH));
                        try {
                            initView();
                            mFloatView.setVisibility(View.VISIBLE);
                            mFloatView.setOnTouchListener(TipViewController.this);
                            mFloatView.setOnClickListener(null);
                            mWindowManager.addView(mFloatView, mParams);
                            isFloat = true;
                        } catch (Throwable e) {
                            ClipLog.warn(TAG, "floatImage e = " + e);
                        }
                    }

                }
            });

        }
        ClipLog.debug("showHideFloatView");
        // An empty message carries no obj, so this is always the plain collapse, with no price
        // lookup.
        mHandler.sendEmptyMessage(HIDE_TO_EDGE);
    }

    /**
     * 短文案 展示 提示
     */
    public synchronized void showHintFloatView() {
        // Removes the window first, so showFloatView adds a fresh view with the entry animation.
        // The loading state it queues would collapse after 20 seconds, but the runnable posted
        // below runs later on the main looper, cancels that collapse and shows the short tip,
        // which collapses after 4 seconds.
        removeView();
        showFloatView(20000, true);
        cleanWaitingAnim();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ClipLog.debug("showNotCoupon");
                mHandler.removeMessages(HIDE_TO_EDGE);
                mHandler.removeMessages(DOWN_ALPHA);

                mFloatIcon.setImageDrawable(mFloatIconDraw);
                mFloatIcon.setAlpha(1f);
                // The tip bubble window is 172 dp wide and 55 dp tall, as set by
                // reuseShowedViewSizeWithHint.
                addHintView(mContext.getString(R.string.coupon_tips), 172);
                cleanWaitingAnim();
                mHandler.sendEmptyMessageDelayed(HIDE_TO_EDGE, 4000);

            }
        });
    }

    /**
     * 显示精品商品弹窗
     */
    public synchronized void showBoutiqueFloatView(final boolean isFromSearch, final GetBoutiqueGoodRes model, final String searchStr) {
        // Same remove-then-show order as showHintFloatView. Here the posted runnable stores the
        // result in boutiqueModel and sets isBoutiqueShow, so a tap on the icon opens the price
        // detail activity.
        removeView();
        showFloatView(20000, true);
        cleanWaitingAnim();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ClipLog.debug("showBoutiqueFloatView");
                mHandler.removeMessages(HIDE_TO_EDGE);
                mHandler.removeMessages(DOWN_ALPHA);
                isBoutiqueShow = true;
                // boutiqueModel stays set after the bubble closes. startBoutiquDetailAct reads it
                // later.
                boutiqueModel = model.getData();
                mFloatIcon.setAlpha(1f);
                String searchStrTwo = searchStr;
                ClipLog.debug("searchStrTwo.legth " + searchStrTwo.length() + " byte: " + searchStrTwo.getBytes().length);


                if(isFromSearch){

                    mFloatIcon.setImageDrawable(mBoutiqueSearchDraw);
                    String pre = "想找";
                    // Shortens the search text only when its default-charset byte length is over
                    // 30 and it has at least 14 characters; it keeps the first 14 and adds "...".
                    // Example: 20 CJK characters take 60 bytes in UTF-8, so they become 14 plus
                    // "...". 12 CJK characters take 36 bytes but fail the length test, so they
                    // stay whole. 10 take 30 bytes and also stay.
                    if (searchStrTwo.getBytes().length > 30 && (searchStrTwo.length() + 1) > 14) {
                        searchStrTwo = searchStrTwo.substring(0, 14) + "...";
                    }

                    // The message is HTML with highlighted bold spans for the search text,
                    // platform and price. addBoutiqueHint renders it through Html.fromHtml, and
                    // PriceUtil formats the price.
                    String suf = "？<br>" + boutiqueModel.getName() + "今天在<font color='#fff004'><b><tt>" + boutiqueModel.getPlatform() + "</tt></b></font>卖的最便宜，仅售"
                            + "<font color='#fff004'><b><tt>" + PriceUtil.formatPrice(boutiqueModel.getPrice()) + "</tt></b></font>！";

                    String msg = pre + "<font color='#fff004'><b><tt>" + searchStrTwo + "</tt></b></font>" + suf;
                    // The search variant has an extra line, so its window is 350 by 100 dp,
                    // against 70 dp without the search prefix.
                    addBoutiqueHint(msg, 350, 100);
                } else {
                    mFloatIcon.setImageDrawable(mBoutiqueCouponDraw);

                    String msg = boutiqueModel.getName() + "今天在<font color='#fff004'><b><tt>" + boutiqueModel.getPlatform() + "</tt></b></font>卖的最便宜，仅售"
                            + "<font color='#fff004'><b><tt>" + PriceUtil.formatPrice(boutiqueModel.getPrice()) + "</tt></b></font>！";

                    addBoutiqueHint(msg, 350, 70);
                }

                cleanWaitingAnim();

                // Empty collapse message, so closing this bubble does not start another price
                // lookup.
                mHandler.sendEmptyMessageDelayed(HIDE_TO_EDGE, 6000);
            }
        });
    }

    /**
     * Acts only while the window is added. It cancels a pending fade-out removal and any queued
     * collapse or dim, switches to the transparent icon and removes the touch and click listeners.
     * It then narrows the window to the hidden width at its current position.
     */
    public synchronized void showTransFloatView() {
        if (isFloat) {

            mHandler.removeCallbacks(removeViewToHideRunnable);

            ClipLog.debug("showTransFloatView");
            mHandler.removeMessages(HIDE_TO_EDGE);
            mHandler.removeMessages(DOWN_ALPHA);
            if (mIconType != IconType.trans) {
                mFloatIcon.setImageDrawable(mTransDraw);
                mIconType = IconType.trans;
            }
            cleanWaitingAnim();
            mFloatView.setOnTouchListener(null);
            mFloatView.setOnClickListener(null);
            reuseHideViewSize();
        }

    }

    /**
     * Builds the params with WRAP_CONTENT size if none exist yet. If the window is not added, it
     * posts the add. Then it posts the entry animation and the icon state. The three runnables go
     * onto the main looper in that order, so the view is attached before it is animated and
     * resized.
     */
    public synchronized void showFloatView(final long time, final boolean isLoading) {
        if (mParams == null) {
            reuseSavedWindowMangerPosition();
        }

        if (!isFloat) {

            // Adding happens on the main thread under the instance lock. Any failure, such as a
            // missing overlay permission, is only logged and leaves isFloat false.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    synchronized (TipViewController.this) {
                        reuseSavedWindowMangerPosition(ViewUtil.dp2px(MIN_LENGTH), ViewUtil.dp2px(MIN_LENGTH));
                        ClipLog.debug(TAG, "floatImage");
                        try {
                            initView();
                            mFloatView.setVisibility(View.VISIBLE);
                            mFloatView.setOnTouchListener(TipViewController.this);
                            mFloatView.setOnClickListener(null);
                            mWindowManager.addView(mFloatView, mParams);
                            isFloat = true;
                        } catch (Throwable e) {
                            ClipLog.warn(TAG, "floatImage e = " + e);
                        }
                    }
                }
            });

        }

        // Both calls post their work, so they run after the add runnable queued above.
        floatViewAnim();
        showFloatIcon(time, isLoading);
    }

    /**
     * Delays the coupon-tip window: the favor runnable shows the coupon-found icon, the other the
     * no-coupon icon. doWorkForUrl uses this 1 second after it removes the window.
     */
    public synchronized void showCouponTipFloatViewDelay(boolean isHasFlavor, long delay) {
        if (isHasFlavor) {
            mHandler.postDelayed(showFavorFloatViewRunnable, delay);
        } else {
            mHandler.postDelayed(showCouponTipFloatViewRunnable, delay);
        }
    }

    private Runnable showFavorFloatViewRunnable = new Runnable() {

        public void run() {
            showCouponTipFloatView(true);
        }
    };
    private Runnable showCouponTipFloatViewRunnable = new Runnable() {

        public void run() {
            showCouponTipFloatView(false);

        }
    };

    /**
     * Like showFloatView, but a newly added view starts with the favor or no-coupon drawable and
     * runs the entry animation. The hint method called below posts after the add runnable, so its
     * bubble lands on the new view.
     */
    public synchronized void showCouponTipFloatView(final boolean isHasFavor) {
        if (mParams == null) {
            reuseSavedWindowMangerPosition();
        }

        if (!isFloat) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    synchronized (TipViewController.this) {
                        reuseSavedWindowMangerPosition(ViewUtil.dp2px(MIN_LENGTH), ViewUtil.dp2px(MIN_LENGTH));
                        ClipLog.debug(TAG, "floatImage");
                        try {
                            initView();

                            // This drawable is set right after initView, which had reset the icon
                            // to the coupon state.
                            if (isHasFavor) {
                                mFloatIcon.setImageDrawable(mFavorDraw);
                                mIconType = IconType.favor;
                            } else {
                                mFloatIcon.setImageDrawable(mNotCouponDraw);
                                mIconType = IconType.not_coupon;

                            }

                            mFloatView.setVisibility(View.VISIBLE);
                            mFloatView.setOnTouchListener(TipViewController.this);
                            mFloatView.setOnClickListener(null);
                            mWindowManager.addView(mFloatView, mParams);
                            isFloat = true;
                            floatViewAnim();

                        } catch (Throwable e) {
                            ClipLog.warn(TAG, "floatImage e = " + e);
                        }
                    }
                }
            });

        }

        if (isHasFavor) {
            showFavorCoupon();
        } else {
            showNotCoupon();
        }

    }

    /**
     * 更新窗口大小
     */
    private void updateFloatView() {

        // Posted so the layout update runs on the main thread after the size changes the caller
        // has just made to mParams. It fails, and only logs, when the view is not attached.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mWindowManager.updateViewLayout(mFloatView, mParams);
                } catch (Throwable e) {
                    ClipLog.warn(TAG, "updateFloatView e=" + e);
                }

            }
        });
    }

    /**
     * 恢复悬浮图标
     */
    private void showFloatIcon(final long delay, final boolean isLoading) {
        // Restores the icon state on the main thread. Loading shows the loading drawable;
        // otherwise it shows the coupon drawable. Then it drops any queued collapse or dim,
        // shrinks the window to its idle size and queues a plain collapse after the given delay.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                ClipLog.debug("showFloatIcon");
                mHandler.removeMessages(HIDE_TO_EDGE);
                mHandler.removeMessages(DOWN_ALPHA);
                // The loading state always resets mIconType, so reuseShowedViewSize picks the 50
                // dp square rather than the narrow coupon size.
                if (isLoading) {
                    mFloatIcon.setImageDrawable(mLoadingCouponDraw);
                    mIconType = IconType.loadingcoupon;
                } else {
                    if (mIconType != IconType.coupon) {
                        mFloatIcon.setImageDrawable(mCouponDraw);
                        mIconType = IconType.coupon;
                    }
                }
                reuseShowedViewSize();

                mHandler.sendEmptyMessageDelayed(HIDE_TO_EDGE, delay);
            }
        });

    }


    /**
     * 设置窗口大小和位置
     */
    private void reuseSavedWindowMangerPosition() {
        // WRAP_CONTENT takes effect only when the params are first built. Once they exist, this
        // overwrites the current width and height with WRAP_CONTENT.
        reuseSavedWindowMangerPosition(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                .LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置窗口大小和位置
     */
    private void reuseSavedWindowMangerPosition(int w, int h) {
        // The first call builds mParams: it reads density, window type, rotation, screen size and
        // the saved position. Every later call only changes width and height and leaves x, y and
        // the window type as they are.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (mParams == null) {

            // 获取dendity
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);

            mDensity = dm.density;

            // TYPE_TOAST is chosen only on API 19 to 23 when the build is older than M or overlay
            // permission is missing; every other case keeps TYPE_PHONE. Example: API 21 gives
            // TOAST, API 23 with permission gives PHONE, API 26 gives PHONE.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(mContext))
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            // This rotation picks the portrait or landscape position keys, and showView later
            // compares it with the live rotation.
            mRotation = mWindowManager.getDefaultDisplay().getRotation();

            //获取屏幕宽高
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                mWindowManager.getDefaultDisplay().getSize(size);
                mScreenWidth = size.x;
                mScreenHeight = size.y;
            } else {
                @SuppressWarnings("deprecation")
                int width = mWindowManager.getDefaultDisplay().getWidth(); // deprecated
                @SuppressWarnings("deprecation")
                int height = mWindowManager.getDefaultDisplay().getHeight(); // deprecated
                mScreenWidth = width;
                mScreenHeight = height;
            }

            int x;
            int y;
            if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) {
                // Without a saved position the icon starts at the right edge, two thirds of the
                // way down. Example: on 1080 by 1920 that is x = 1080, y = 1280.
                x = SharedPrefs.getInt(mContext, KEY_X_PORT, mScreenWidth);
                y = SharedPrefs.getInt(mContext, KEY_Y_PORT, mScreenHeight * 2 / 3);
            } else {
                x = SharedPrefs.getInt(mContext, KEY_X_LAND, mScreenWidth);
                y = SharedPrefs.getInt(mContext, KEY_Y_LAND, mScreenHeight * 2 / 3);
            }

            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath. FLAG_NOT_TOUCH_MODAL
            // lets touches outside the small window pass through to it, and
            // FLAG_WATCH_OUTSIDE_TOUCH still reports those outside touches to the view.
            mParams = new WindowManager.LayoutParams(
                    w,
                    h,
                    type /* 系统级别的上层窗口 */,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the screen.
            // addHintView tests for this gravity before putting the bubble on the right side.
            mParams.gravity = Gravity.LEFT | Gravity.TOP;

            mParams.x = x;
            mParams.y = y;

        } else {

            ClipLog.debug("dsgfdsafa w:" + w +" h: "+ h);
            // Only the size changes, so resizing for a hint never moves the icon.
            mParams.width = w;
            mParams.height = h;
        }
    }

    /**
     * 记录oldX和oldY
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * Uses raw screen coordinates, because the window itself moves during a drag and view-relative
     * coordinates would shift with it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // 防止移动到边 缘的时候狂点时的点击事件发生
        if (isMovingToEdge) {
            // Returning true consumes the event, so taps during the slide neither open anything
            // nor start a drag.
            return true;
        }

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        float x = event.getRawX();
        // DOWN records the start point, MOVE drags once the threshold is passed, and UP either
        // drops and slides to the edge or treats the gesture as a tap.
        float y = event.getRawY();

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            mTouchStartX = x;
            mTouchStartY = y;
            isMoving = false;
            break;

        case MotionEvent.ACTION_MOVE:

            // A drag starts once the finger moves more than 20 dp on either axis. After that
            // isMoving keeps it a drag until the next DOWN, even if the finger comes back near the
            // start.
            if (isMoving || Math.abs(x - mTouchStartX) > mScaledTouchSlop || Math.abs(y - mTouchStartY) >
                    mScaledTouchSlop) {
                isMoving = true;
                // Dragging toward an edge while within 20 dp of it collapses the icon. On the left
                // side that means x ≤ slop and not moving right.
                if (mParams.x <= mScaledTouchSlop && x <= mTouchStartX) {
                    ClipLog.debug("ACTION_MOVE1");
                    mHandler.sendEmptyMessage(HIDE_TO_EDGE);
                } else if (mScreenWidth - mParams.x - ViewUtil.dp2px(MIN_LENGTH) <= mScaledTouchSlop && x >= mTouchStartX) {
                    ClipLog.debug("ACTION_MOVE2");
                    mHandler.sendEmptyMessage(HIDE_TO_EDGE);
                } else {
                    // In all other positions each move event re-expands the icon and pushes its
                    // collapse back to 4 seconds.
                    showFloatIcon(4000, false);
                }

                // Keeps the window horizontally centred on the finger, with its bottom edge at the
                // finger.
                updateViewPosition(x - mFloatView.getWidth() / 2, y - mFloatView.getHeight());
            }

            break;

        case MotionEvent.ACTION_UP:

            // 如果手指离开屏幕时，tarX和tarY与点击时的起始坐标(mTouchStartX,mTouchStartY)相等，
            // 且没有move事件发生，则认定为点击事件，触发onClick
            if (isMoving || Math.abs(x - mTouchStartX) > mScaledTouchSlop || Math.abs(y - mTouchStartY) >
                    mScaledTouchSlop) {
                // On drop, the final spot is saved for the current orientation before moveToEdge
                // runs, because moveToEdge reads its start position from SharedPrefs, not from
                // mParams.
                updateViewPosition(x - mFloatView.getWidth() / 2, y - mFloatView.getHeight());

                mTouchStartX = mTouchStartY = 0;

                if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) {
                    SharedPrefs.putInt(mContext, KEY_X_PORT, mParams.x);
                    SharedPrefs.putInt(mContext, KEY_Y_PORT, mParams.y);
                } else {
                    SharedPrefs.putInt(mContext, KEY_X_LAND, mParams.x);
                    SharedPrefs.putInt(mContext, KEY_Y_LAND, mParams.y);
                }

                // Slides to the nearer side edge from the position just saved.
                moveToEdge();
            } else if(!AppGlobals.initialized){
                // With the price bubble up, a tap opens the price detail. With no hint flag set,
                // it opens the shortcut activity at full opacity and dims again 5 seconds later.
                // With a hint flag set, it opens mCoupon's long URL in the current app type.
                if(isBoutiqueShow ){
                    startBoutiquDetailAct();
                } else if (!isFavorHintShow && !isNoCouponHasMoneyHintShow) {
                    mHandler.removeMessages(DOWN_ALPHA);
                    mFloatIcon.setAlpha(1f);
                    startShortcutAc(false);
                    mHandler.sendEmptyMessageDelayed(DOWN_ALPHA, 5000);
                } else {
                    // Either hint flag means a result is on screen, so the coupon's long URL is
                    // opened and doWorkForUrl then re-shows the icon.
                    doWorkForUrl(mCoupon.getLongurl(), appType);
                }
            }
            break;

        default:
            break;
        }

        return true;

    }
    /**
     * Starts the shortcut activity by class name, passing the current coupon object, the last
     * foreground package and the first-time flag.
     */
    private void startShortcutAc(boolean isFirst) {
        ClipLog.debug("startShortcutAc isFirst " + isFirst);
        Intent coulinkintent = new Intent();
        coulinkintent.setClassName(mContext,"com.torvovex.helper.activity.ShortcutActivity");
        coulinkintent.putExtra("coupon", mCoupon);//这里封装的是接口返回的对象，不是字符串
        coulinkintent.putExtra("mlastpkg", mLatestPackage);
        coulinkintent.putExtra("isFirst", isFirst);
        coulinkintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started by sending a PendingIntent. If the PendingIntent was cancelled,
        // it falls back to a direct startActivity. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent, so the latest coupon is always passed.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, coulinkintent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            mContext.startActivity(coulinkintent);
        }
    }

    /**
     * Opens the price detail activity by class name with URL, name, price and image from
     * boutiqueModel, using the same PendingIntent-then-startActivity fallback as startShortcutAc.
     */
    private void startBoutiquDetailAct(){
        Intent boutiqueIntent = new Intent();
        boutiqueIntent.setClassName(mContext,"com.torvovex.helper.activity.BoutiquePriceDetailActivity");
        boutiqueIntent.putExtra(URL, boutiqueModel.getUrl());
        boutiqueIntent.putExtra(NAME, boutiqueModel.getName());
        boutiqueIntent.putExtra(PRICE, boutiqueModel.getPrice());
        boutiqueIntent.putExtra(PIC, boutiqueModel.getImg());
        boutiqueIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, boutiqueIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            mContext.startActivity(boutiqueIntent);
        }
    }

    /**
     * 更新浮窗位置参数
     *
     * @param x
     * @param y
     */
    private synchronized void updateViewPosition(float x, float y) {
        // Casting truncates toward zero, so 12.9 becomes 12.
        mParams.x = (int) x;
        mParams.y = (int) y;

        // Only negative values are clamped. Positions past the right or bottom edge are passed to
        // the WindowManager unchanged.
        if (mParams.x < 0) {
            mParams.x = 0;
        }

        if (mParams.y < 0) {
            mParams.y = 0;
        }

        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        // updateViewLayout throws when the view is not attached, for example during a remove and
        // re-add. The error is ignored and only mParams keeps the new values.
        try {
            mWindowManager.updateViewLayout(mFloatView, mParams);
        } catch (Throwable e) {
        }
    }

    // 缓慢地移动到左边最边缘
    private static final int MOVE_TO_EDGE = 10010;
    /**
     * Message codes for the handler in the constructor. MOVE_TO_EDGE is one slide step whose obj
     * is endX. HIDE_TO_EDGE collapses the icon and may carry a Boolean asking for a price lookup.
     * DOWN_ALPHA dims the icon to half opacity.
     */
    private static final int HIDE_TO_EDGE = 10011;
    private static final int DOWN_ALPHA = 10012;

    /**
     * 移动到边缘
     */
    public void moveToEdge() {
        // Runs on the main looper. It refreshes rotation and screen size, then starts the slide
        // from the position saved for that orientation, not from the current mParams. Without a
        // saved value the default y here is one third of the height, while building the params
        // uses two thirds.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                isMovingToEdge = true;

                int nowX;
                int nowY;
                mRotation = mWindowManager.getDefaultDisplay().getRotation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point size = new Point();
                    mWindowManager.getDefaultDisplay().getSize(size);
                    mScreenWidth = size.x;
                    mScreenHeight = size.y;
                } else {
                    @SuppressWarnings("deprecation")
                    int width = mWindowManager.getDefaultDisplay().getWidth(); // deprecated
                    @SuppressWarnings("deprecation")
                    int height = mWindowManager.getDefaultDisplay().getHeight(); // deprecated
                    mScreenWidth = width;
                    mScreenHeight = height;
                }

                // The stored coordinates are per orientation, so a turned screen resumes from
                // where the icon last rested in that orientation.
                if (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) {
                    nowX = SharedPrefs.getInt(mContext, KEY_X_PORT, mScreenWidth);
                    nowY = SharedPrefs.getInt(mContext, KEY_Y_PORT, mScreenHeight / 3);
                } else {
                    nowX = SharedPrefs.getInt(mContext, KEY_X_LAND, mScreenWidth);
                    nowY = SharedPrefs.getInt(mContext, KEY_Y_LAND, mScreenHeight / 3);
                }

                if (mParams == null) {
                    reuseSavedWindowMangerPosition();
                }
                mParams.x = nowX;
                mParams.y = nowY;

                // The slide goes to the nearer side. Example on a 1080 px width: x = 600 is over
                // 540 and goes right to 1080; x = 540 goes left to 0.
                int endX = mParams.x > mScreenWidth / 2 ? mScreenWidth : 0;

                mHandler.sendMessage(mHandler.obtainMessage(MOVE_TO_EDGE, endX));
            }
        });

    }

    /**
     * 移除悬浮球
     */
    public synchronized void removeView() {
        // Acts only when the service is enabled and the window manager exists. moveToEdge only
        // posts its runnable, so its slide starts after this removal.
        if (AppGlobals.getServiceEnabled() && mWindowManager != null) {
            try {
                // The pending collapse, dim and fade-out removal are cancelled so none of them
                // touches the view after it leaves the window.
                moveToEdge();
                mHandler.removeMessages(HIDE_TO_EDGE);
                mHandler.removeMessages(DOWN_ALPHA);
                mHandler.removeCallbacks(removeViewToHideRunnable);
                // If removeView throws, for example because the view was never attached, the
                // exception is swallowed and isFloat keeps its old value.
                mWindowManager.removeView(mFloatView);
                isFloat = false;
            } catch (Exception e){

            }
        }

    }

    /**
     * Default side, in dp, of the square icon window.
     */
    private static final int DEFAULT_MIN_LENGTH = 50;
    /**
     * Side in dp used for the square window and icon, passed through ViewUtil.dp2px at each use.
     */
    private static int MIN_LENGTH = DEFAULT_MIN_LENGTH;
    /**
     * Width in dp of the narrow strip left visible by reuseHideViewSize.
     */
    public static final int DEFAULT_MIN_WIDTH_HIDE = 20;
    private static int PADDING = ViewUtil.dp2px(3);
    /**
     * SharedPrefs keys for the resting icon position, one x/y pair per orientation. Both the slide
     * end and a drag drop write them.
     */
    private static final String KEY_X_PORT = "float_view_port_x";
    private static final String KEY_Y_PORT = "float_view_port_y";
    private static final String KEY_X_LAND = "float_view_land_x";
    private static final String KEY_Y_LAND = "float_view_land_Y";

    /**
     * Result of the latest lookup, read by the hint methods and by taps. Each request replaces it,
     * and setCouponItemId resets it to a blank coupon holding only the id.
     */
    private Coupon mCoupon = new Coupon();
    /**
     * Item id of the last id request. It fills in the item id when a successful answer comes back
     * without one.
     */
    private String lastItemId;

    /**
     * Numeric id and text for the pending lookup. The request runnables read whichever one
     * isIdRequest selects.
     */
    private String mId;
    // need request
    private String mContent;
    /**
     * 最大请求次数
     */
    public static final int MAX_REQUEST = 7;

    /**
     * Attempts left for the current lookup. Both request runnables reset it to MAX_REQUEST, and
     * request and requestForApp share it.
     */
    private int mCount = MAX_REQUEST;

    /**
     * Preference flag set the first time a coupon is found. floatSucceedRemindIfNeed opens the
     * shortcut only while it is unset.
     */
    private final String FIRST_TO_COUPON = "firstToCoupon";

    /**
     * Endpoint address held as bytes. Each request turns it into a String with the platform
     * charset. An HTTP error switches it to the clip's backup bytes.
     */
    private static byte[] BYTES_URL;

    /**
     * Data of the last cheapest-price answer, kept for startBoutiquDetailAct.
     */
    private GetBoutiqueGoodRes.DataBean boutiqueModel;

    private static final String TAG = "TipViewController";

    /**
     * Replaces the current coupon as given. The hint methods treat a null coupon as no coupon.
     */
    public void setCoupon(Coupon coupon) {

        mCoupon = coupon;

    }

    /**
     * Empty input is ignored. Otherwise the id is kept as lastItemId and mCoupon becomes a fresh
     * coupon holding only that id, so fields from an earlier result no longer show in hints.
     */
    public void setCouponItemId(String str){
        if(!TextUtils.isEmpty(str)){
            lastItemId = str;
            mCoupon = new Coupon() ;
            mCoupon.setItemId(str);
        }
    }

    public void loadingChange(String idOrContent) {
        loadingChange(idOrContent, APP_TYPE.TB, false);
    }

    /**
     * Starts a lookup only when CouponUtil.isNoProxy passes. A numeric input is an item-id
     * request; anything else is text from which a coupon token is extracted. Each call cancels a
     * queued request runnable before posting a new one, so quick repeats start over.
     */
    public void loadingChange(String idOrContent, APP_TYPE appType , boolean isFromClip) {

        this.isFromClip = isFromClip;

        // When this check fails, nothing happens, not even the isFromClip reset below it.
        if (CouponUtil.isNoProxy()) {

            this.appType = appType ;

            // CouponUtil.isNumeric decides the mode. Each mode logs its own statistics event and
            // member tag.
            if (CouponUtil.isNumeric(idOrContent)) {
                isIdRequest = true;
                ClientStatAgent.setMember("Accesslib");
                ClientStatAgent.onEvent(AppGlobals.getContext(), "tb_url_request", idOrContent);
                mId = idOrContent;

            } else {
                isIdRequest = false;
                ClientStatAgent.setMember("ClipSDK");
                ClientStatAgent.onEvent(AppGlobals.getContext(), "tb_text_request", idOrContent);
                mContent = idOrContent;

                ClipLog.debug(TAG, "mContent : " + mContent);
            }

            // Cancels a request runnable that has not run yet, so only the latest input is sent.
            mHandler.removeCallbacks(requestRunnable);
            if(!AppGlobals.getServiceEnabled()){
                mHandler.post(requestRunnable);
            } else {
                // With the service enabled, the window is removed and shown again with the loading
                // icon. That loading state collapses after 20 seconds unless a result replaces it
                // first.
                if(isFloat){
                    removeView();
                }
                cleanWaitingAnim();

                mHandler.post(requestRunnable);
                showFloatView(20000, true);
                ClipLog.debug("showFloatLoadingAnim");
                showFloatLoadingAnim();
            }
        }
    }

    /**
     * Same input handling as loadingChange but without any window. The result is only reported
     * through the given callback, which is stored for later calls too.
     */
    public void loadingChangeForApp(String idOrContent, APP_TYPE appType , boolean isFromClip , ChangeOverCallback changeOverCallback) {
        this.mCallback = changeOverCallback;
        this.isFromClip = isFromClip;

        if (CouponUtil.isNoProxy()) {
            this.appType = appType ;

            if (CouponUtil.isNumeric(idOrContent)) {
                isIdRequest = true;
                ClientStatAgent.setMember("Accesslib");
                ClientStatAgent.onEvent(AppGlobals.getContext(), "tb_url_request", idOrContent);
                mId = idOrContent;

            } else {
                isIdRequest = false;
                ClientStatAgent.setMember("ClipSDK");
                ClientStatAgent.onEvent(AppGlobals.getContext(), "tb_text_request", idOrContent);
                mContent = idOrContent;

                ClipLog.debug(TAG, "mContent : " + mContent);
            }

            // Both branches post the same runnable, so the service setting does not change this
            // path.
            mHandler.removeCallbacks(requestRunnableForApp);
            if(!AppGlobals.getServiceEnabled()){
                mHandler.post(requestRunnableForApp);
            } else {
                mHandler.post(requestRunnableForApp);
            }
        }
    }

    /**
     * Resets the attempt counter and sends the first request. In text mode, if no coupon token can
     * be extracted, nothing is sent.
     */
    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            mCount = MAX_REQUEST;
            if (isIdRequest) {
                request(mId);
            } else {
                // CouponUtil.extractCouponWithSymbols pulls the coupon token out of the text. An
                // empty result means no request is made.
                String cp = CouponUtil.extractCouponWithSymbols(mContent);
                if (!TextUtils.isEmpty(cp)) {
                    request(cp);
                }
            }
        }
    };

    private Runnable requestRunnableForApp = new Runnable() {
        @Override
        public void run() {
            mCount = MAX_REQUEST;
            if (isIdRequest) {
                requestForApp(mId);
            } else {
                String cp = CouponUtil.extractCouponWithSymbols(mContent);
                if (!TextUtils.isEmpty(cp)) {
                    requestForApp(cp);
                }
            }
        }
    };

    /**
     * Sends one attempt and lowers mCount before it goes out. Example: the runnable sets 7, the
     * first call leaves 6, and the seventh call leaves 0; after that the method returns without
     * sending.
     */
    private void request(final String oldCoupon) {
        if (mCount > 0 ) {

            mCount--;
            if (mClip != null) {
                // Every request is built from the current endpoint bytes and the clip's public
                // key. SignUtil fills the shared parameters with mode 2 for an item URL and mode 1
                // for a coupon text.
                CouponParams params = new CouponParams(new String(BYTES_URL), mClip.getPubKey());
                if (isIdRequest) {
                    params.setUrl(REQUEST_BASE + oldCoupon);
                    SignUtil.fillCommonParams(params, 2);
                    // The id is stored before the answer arrives, so the success path can fall
                    // back to lastItemId.
                    setCouponItemId(oldCoupon);

                } else {
                    params.setCoupon(oldCoupon);
                    SignUtil.fillCommonParams(params, 1);
                    // A text request starts from a blank coupon, so hints shown before the answer
                    // carry no stale fields.
                    mCoupon = new Coupon();
                }

                org.xutils.x.http().post(params, new SimpleCallback<CouponResponse>() {
                    @Override
                    public void onSuccess(CouponResponse result) {
                        // Only state true together with the message "ok" counts as success.
                        // Anything else goes to the retry or no-coupon branch.
                        if (result != null && result.isState() && "ok".equals(result.getMsg())) {
                            getCodeIfNeed();
                            Coupon coupon = result.getData();

                            // For id requests the returned coupon takes the requested id, so later
                            // item ids match the input.
                            if (isIdRequest) {
                                coupon.setItemId(oldCoupon);
                            }

                            mCoupon = coupon;

                            // An answer without an item id takes lastItemId, which comes from the
                            // last id request.
                            if(TextUtils.isEmpty(coupon.getItemId())){
                                mCoupon.setItemId(lastItemId);
                            }

                            String newCoupon = coupon.getNewcoupon();
                            String longurl = coupon.getLongurl();

                            // The original text with the old coupon replaced by the new one. Only
                            // the service-disabled branch uses it, writing it to the clipboard.
                            String finalText = CouponUtil.replaceCouponText(mContent, newCoupon);

                            ClipLog.debug(TAG, "id : " + oldCoupon + "; new url : " + longurl + " ; short url : " + coupon
                                    .getNewurl());

                            if (isIdRequest) {
                                ClientStatAgent.setMember("Accesslib");
                                String param = "(ns:" + coupon.getNewurl() + ")(o:" + oldCoupon + ")c:" + mCount + ",t:"
                                        + coupon.getTitle();
                                ClientStatAgent.onEvent(mContext, "tb_url_request_succeed", param);
                            } else {
                                ClientStatAgent.setMember("ClipSDK");
                                String param = "(new : " + newCoupon + ")" + coupon.getTitle();
                                ClientStatAgent.onEvent(mContext, "tb_text_request_succeed", param);
                                ClipLog.debug(TAG, "oldCoupon : " + oldCoupon + "; newCoupon : " + newCoupon);
                            }

                            // Routing of a success. With the service enabled, an id request goes
                            // to the callback when one is set and appType is not TB_LITE;
                            // otherwise it goes to dealClipUrl for clipboard input or opens the
                            // long URL directly. A text request always goes to dealClipUrl. With
                            // the service disabled, the rewritten text is copied to the clipboard.
                            if (AppGlobals.getServiceEnabled()) {
                                if (isIdRequest) {
                                    if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                        ClipLog.debug("dddd 1");
                                        mCallback.onSuccess(coupon, isFromClip);
                                    } else {

                                        if(isFromClip){
                                            ClipLog.debug("dddd 2");

                                            dealClipUrl(coupon);
                                        } else {
                                            ClipLog.debug("dddd 3");
                                            doWorkForUrl(coupon.getLongurl(), appType);
                                        }

                                    }
                                } else {
                                    ClipLog.debug("dddd 4");
                                    dealClipUrl(coupon);
                                }

                            } else {
                                ClipLog.debug("dddd 5");
                                setToClipboard(finalText);
                            }

                        } else {

                            // The reason text only feeds statistics and the log.
                            String noDataReason = " entity is null";
                            if (result != null) {
                                noDataReason = "retry , state : " + result.isState() + "; msg :" + result.getMsg();
                            }
                            if (isIdRequest) {
                                ClientStatAgent.setMember("Accesslib");
                                ClientStatAgent.onEvent(mContext, "tb_url_request_fail", "(old : " + oldCoupon + ")" +
                                        noDataReason);
                            } else {
                                ClientStatAgent.setMember("ClipSDK");
                                ClientStatAgent.onEvent(mContext, "tb_text_request_fail", "(old : " + oldCoupon + ")"
                                        + noDataReason);
                            }
                            ClipLog.debug(TAG, "(old : " + oldCoupon + ") count :" + mCount + " " +
                                    noDataReason);

                            // Retries only for a null result while attempts remain, or for the
                            // messages "fail" and "waiting". Any other non-ok answer is final and
                            // goes to the no-coupon branch.
                            if ((result == null && mCount > 0) || (result != null && ("fail".equals(result.getMsg())
                                    || "waiting".equals(result.getMsg())))) {

                                // mCount was already decremented for this attempt. Example: after
                                // the 6th call mCount is 1, so no retry is posted and the
                                // no-coupon hint is shown, only while the service (and so the
                                // window) is enabled.
                                if (mCount > 1) {
                                    retryRequest(oldCoupon);
                                } else if (AppGlobals.getServiceEnabled()) {
                                    getCodeIfNeed();

                                    showNotCoupon();
                                }

                            } else {
                                // A final no-coupon answer shows something only while the window
                                // is added. An id request with a callback set, and appType not
                                // TB_LITE, gets null through the callback instead.
                                if(AppGlobals.getServiceEnabled()){
                                    if (isFloat ) {
                                        ClipLog.debug("not coupon");
                                        if (isIdRequest) {
                                            if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                                mCallback.onSuccess(null, isFromClip);
                                            } else {
                                                getCodeIfNeed();

                                                showNotCoupon();
                                            }
                                        } else {
                                            getCodeIfNeed();

                                            showNotCoupon();
                                        }

                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The error text goes to statistics under the member tag of the current
                        // mode.
                        String errorMsg = ex != null ? "request couponFail " + ex.getMessage() : "request couponFail ";
                        if (isIdRequest) {
                            ClientStatAgent.setMember("Accesslib");
                            ClientStatAgent.onEvent(mContext, "tb_url_request_fail", "(old : " + oldCoupon + ") ; " +
                                    "error msg : " + errorMsg);
                        } else {
                            ClientStatAgent.setMember("ClipSDK");
                            ClientStatAgent.onEvent(mContext, "tb_text_request_fail", "(old : " + oldCoupon + ") ; " +
                                    "error msg : " + errorMsg);
                        }
                        ClipLog.debug(TAG, errorMsg);

                        // mCount at 0 means the last allowed attempt just failed, so the no-coupon
                        // result is reported here. The retry posted below then finds no attempts
                        // left and sends nothing.
                        if (mCount <= 0) {
                            if (isIdRequest) {
                                if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                    mCallback.onSuccess(null, isFromClip);

                                } else if (AppGlobals.getServiceEnabled()) {

                                    showNotCoupon();
                                }
                            } else if (AppGlobals.getServiceEnabled()) {
                                showNotCoupon();
                            }
                        }

                        if (ex instanceof HttpException) {

                            if (mClip != null) {
                                // After an HTTP error the endpoint bytes switch to the clip's
                                // backup for this and every later request. They stay switched
                                // until getInstance(clip) with a non-null clip or setClip reloads
                                // the primary bytes.
                                BYTES_URL = mClip.getBackUpBytes();
                            }

                            HttpException hex = (HttpException) ex;
                            int httpCode = hex.getCode();
                            String httpThrowable = hex.getMessage();
                            String httpResult = hex.getResult();

                            ClipLog.debug("http error : " + "resp code : " + httpCode + " ;" +
                                    " msg : " + httpThrowable + " ; result : " + httpResult);

                        } else { // 其他错误
                            ClipLog.debug("other error");
                        }
                        // Any error schedules another attempt one second later. That attempt stops
                        // on its own once mCount is 0.
                        retryRequest(oldCoupon);
                    }
                });
            }
        }

    }

    /**
     * Prefix to which a numeric item id is appended to form the product URL sent in id requests.
     */
    public static final String REQUEST_BASE = "https://item.taobao.com/item.htm?id=";


    /**
     * Same request and retry protocol as request, but with no window and no statistics. It reports
     * only through mCallback. Text requests here do not reset mCoupon before sending.
     */
    public void requestForApp(final String oldCoupon) {
        if (mCount > 0 ) {

            mCount--;
            if (mClip != null) {
                // Built exactly as in request: endpoint bytes and public key, with signing mode 2
                // for an id and 1 for text.
                CouponParams params = new CouponParams(new String(BYTES_URL), mClip.getPubKey());
                if (isIdRequest) {
                    params.setUrl(REQUEST_BASE + oldCoupon);
                    SignUtil.fillCommonParams(params, 2);
                    setCouponItemId(oldCoupon);

                } else {
                    params.setCoupon(oldCoupon);
                    SignUtil.fillCommonParams(params, 1);
                }

                org.xutils.x.http().post(params, new SimpleCallback<CouponResponse>() {
                    @Override
                    public void onSuccess(CouponResponse result) {
                        // Same success test as request: state true and the message "ok".
                        if (result != null && result.isState() && "ok".equals(result.getMsg())) {
                            Coupon coupon = result.getData();

                            if (isIdRequest) {
                                coupon.setItemId(oldCoupon);
                            }
                            mCoupon = coupon;

                            if(TextUtils.isEmpty(coupon.getItemId())){
                                mCoupon.setItemId(lastItemId);
                            }

                            String longurl = coupon.getLongurl();
                            ClipLog.debug(TAG, "id : " + oldCoupon + "; new url : " + longurl + " ; short url : " + coupon
                                    .getNewurl());

                            // On success only the callback is told, and only when appType is not
                            // TB_LITE. No window or clipboard change happens.
                            if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                mCallback.onSuccess(coupon, isFromClip);
                            }
                        } else {

                            String noDataReason = " entity is null";
                            if (result != null) {
                                noDataReason = "retry , state : " + result.isState() + "; msg :" + result.getMsg();
                            }
                            ClipLog.debug(TAG, "(old : " + oldCoupon + ") count :" + mCount + " " +
                                    noDataReason);

                            // Same retry rule as in request. When a retry is called for but no
                            // attempts remain, the callback gets null.
                            if ((result == null && mCount > 0) || (result != null && ("fail".equals(result.getMsg())
                                    || "waiting".equals(result.getMsg())))) {
                                if (mCount > 1) {
                                    retryRequestForApp(oldCoupon);
                                } else {
                                    if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                        mCallback.onSuccess(null, isFromClip);
                                    }
                                }
                            } else {
                                if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                    mCallback.onSuccess(null, isFromClip);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        String errorMsg = ex != null ? "request couponFail " + ex.getMessage() : "request couponFail ";
                        ClipLog.debug(TAG, errorMsg);

                        // After the last attempt fails with an error, only id requests report null
                        // to the callback. A text request ends silently.
                        if (mCount <= 0) {
                            if (isIdRequest) {
                                if (mCallback != null && appType != APP_TYPE.TB_LITE) {
                                    mCallback.onSuccess(null, isFromClip);
                                }
                            }
                        }

                        // Switches to the backup endpoint bytes on an HTTP error, as in request's
                        // error path.
                        if (ex instanceof HttpException) {

                            if (mClip != null) {
                                BYTES_URL = mClip.getBackUpBytes();
                            }

                            HttpException hex = (HttpException) ex;
                            int httpCode = hex.getCode();
                            String httpThrowable = hex.getMessage();
                            String httpResult = hex.getResult();

                            ClipLog.debug("http error : " + "resp code : " + httpCode + " ;" +
                                    " msg : " + httpThrowable + " ; result : " + httpResult);

                        } else { // 其他错误
                            ClipLog.debug("other error");
                        }
                        // Retries one second later. requestForApp sends nothing once mCount has
                        // reached 0.
                        retryRequestForApp(oldCoupon);
                    }
                });
            }
        }

    }

    /**
     * Posts the next app-mode attempt one second later on the main looper.
     */
    private void retryRequestForApp(final String oldCoupon) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestForApp(oldCoupon);
            }
        }, 1000);
    }

    /**
     * Posts the next attempt one second later on the main looper, which spaces the retries out.
     */
    private void retryRequest(final String oldCoupon) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                request(oldCoupon);
            }
        }, 1000);
    }

    /**
     * Sets the loading drawable at once on the calling thread, then starts it on the main looper.
     * The frame animation runs only if that drawable is an AnimationDrawable.
     */
    public synchronized void showFloatLoadingAnim() {
        mFloatIcon.setImageDrawable(mLoadingCouponDraw);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (TipViewController.this) {
                    if (mFloatView != null) {
                        cleanWaitingAnim();
                        // cleanWaitingAnim stops the icon's frame animation first, so the start
                        // always begins from a stopped state.
                        if (mFloatIcon.getDrawable() instanceof AnimationDrawable) {

                            ((AnimationDrawable) mFloatIcon.getDrawable()).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Two-decimal price pattern, for example 12.5 is written 12.50.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.00");


    /**
     * Shows a plain text bubble beside the icon and resizes the window to the given width and 55
     * dp height.
     */
    public void addHintView(String content, int windowWidthInDp) {

        // 从左向右滑提示
        boolean handleLeftHint = false;
        mLeftHintTv.setBackgroundResource(R.drawable.message_bg_center);
        mRightHintTv.setBackgroundResource(R.drawable.message_bg_center);

        mLeftHintTv.setTextSize(12);
        mRightHintTv.setTextSize(12);
        // An icon resting at the left edge (x ≤ 20 dp) with LEFT|TOP gravity gets the right
        // bubble, which grows away from the edge. Any other position gets the left bubble.
        if (mParams.x <= mScaledTouchSlop
                && (mParams.gravity & (Gravity.LEFT | Gravity.TOP)) == (Gravity.LEFT | Gravity.TOP)) {
            mRightHintTv.setVisibility(View.VISIBLE);
            mLeftHintTv.setVisibility(View.GONE);
            mRightHintTv.setText(content);

        } else {
            // 从右向左滑提示
            handleLeftHint = true;
            mRightHintTv.setVisibility(View.GONE);
            mLeftHintTv.setVisibility(View.VISIBLE);
            mLeftHintTv.setText(content);

        }

        // The side chosen here decides which padding reuseShowedViewSizeWithHint applies to leave
        // room for the icon.
        reuseShowedViewSizeWithHint(handleLeftHint, windowWidthInDp);
    }

    /**
     * Like addHintView, but with larger 13 sp HTML text, the price bubble backgrounds and a bigger
     * icon. It sets its own margins and padding and gives the window an explicit height.
     */
    private void addBoutiqueHint(String content, int windowWidthInDp, int windowHeightDp) {

        // 从左向右滑提示
        boolean handleLeftHint = false;
        mLeftHintTv.setBackgroundResource(R.drawable.boutique_window_bg);
        mRightHintTv.setBackgroundResource(R.drawable.boutique_window_right_bg);

        mLeftHintTv.setTextSize(13);
        mRightHintTv.setTextSize(13);
        // Same side rule as addHintView: a left-edge icon gets the right bubble.
        if (mParams.x <= mScaledTouchSlop
                && (mParams.gravity & (Gravity.LEFT | Gravity.TOP)) == (Gravity.LEFT | Gravity.TOP)) {
            mRightHintTv.setVisibility(View.VISIBLE);
            mLeftHintTv.setVisibility(View.GONE);

            mRightHintTv.setText(Html.fromHtml(content));

        } else {

            handleLeftHint = true;
            mRightHintTv.setVisibility(View.GONE);
            mLeftHintTv.setVisibility(View.VISIBLE);

            mLeftHintTv.setText(Html.fromHtml(content));

        }


        // The icon grows to 40 dp inside a 50 dp box. The bubble's 50 dp margin on the icon side
        // keeps the text clear of that box.
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mFloatIcon
                .getLayoutParams();
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mFloatIconRl
                .getLayoutParams();

        param1.width = ViewUtil.dp2px(40);
        param1.height = ViewUtil.dp2px(40);
        param2.width = ViewUtil.dp2px(50);
        param2.height = ViewUtil.dp2px(50);

        // The left bubble sits against the right edge of the window with the icon box pinned
        // there. The right bubble mirrors this with the icon on the left.
        if (handleLeftHint){
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams ltp = (RelativeLayout.LayoutParams)mLeftHintTv.getLayoutParams();

            ltp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ltp.setMargins(ViewUtil.dp2px(11),ViewUtil.dp2px(0),ViewUtil.dp2px(50),ViewUtil.dp2px(0));
            mLeftHintTv.setPadding( ViewUtil.dp2px(15),
                    ViewUtil.dp2px(0),
                    ViewUtil.dp2px(15),
                    ViewUtil.dp2px(0));
            mLeftHintTv.setLayoutParams(ltp);
        } else {
            param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout.LayoutParams rtp = (RelativeLayout.LayoutParams)mRightHintTv.getLayoutParams();
            rtp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rtp.setMargins(ViewUtil.dp2px(50),ViewUtil.dp2px(0),ViewUtil.dp2px(11),ViewUtil.dp2px(0));
            mRightHintTv.setPadding( ViewUtil.dp2px(18),
                    ViewUtil.dp2px(0),
                    ViewUtil.dp2px(15),
                    ViewUtil.dp2px(0));
            mRightHintTv.setLayoutParams(rtp);
        }

        mFloatIcon.setLayoutParams(param1);
        mFloatIconRl.setLayoutParams(param2);
        // The window is resized through mParams, and updateFloatView posts the layout update to
        // the main looper.
        reuseSavedWindowMangerPosition(ViewUtil.dp2px(windowWidthInDp), ViewUtil.dp2px(windowHeightDp));

        updateFloatView();
    }

    /**
     * Shows the no-coupon icon and a bubble chosen by commission, input source, preferences and
     * hint flags, then collapses. The collapse message carries true, so it first tries a
     * cheapest-price lookup for the coupon title.
     */
    public synchronized void showNotCoupon() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // A collapse message with obj true tells the HIDE_TO_EDGE handler to try the price
                // lookup before collapsing.
                final Message msg = new Message();
                msg.obj = true;
                msg.what = HIDE_TO_EDGE;
                // The commission stays 0 when there is no coupon or the commission text is empty,
                // which selects the no-commission messages below.
                float coin = 0f;
                if (mCoupon == null) {
                    ClipLog.debug("showNotCoupon mCoupon == null");
                } else if (TextUtils.isEmpty(mCoupon.commission)) {
                    ClipLog.debug("showNotCoupon mCoupon.commission == null");// commission
                } else {
                    coin = Float.parseFloat(mCoupon.commission);
                    ClipLog.debug("showNotCoupon commiss：" + coin);// commission
                }
                ClipLog.debug("showNotCoupon");
                mHandler.removeMessages(HIDE_TO_EDGE);
                mHandler.removeMessages(DOWN_ALPHA);
                if (mIconType != IconType.not_coupon) {
                    mFloatIcon.setImageDrawable(mNotCouponDraw);
                    mIconType = IconType.not_coupon;
                }
                mFloatIcon.setAlpha(1f);



                ClipLog.debug("isFromClip " + isFromClip);
                // For non-clipboard lookups with KEY_AUTO_OPEN on, the bubble text depends only on
                // the commission and no flag is set. With it off, a commission bubble sets
                // isNoCouponHasMoneyHintShow, so a tap then opens the coupon URL.
                if (!isFromClip) {
                    // The red-packet bubble is 150 dp wide and the copy-link bubble 232 dp.
                    if (PrefsStore.getBoolean(KEY_AUTO_OPEN, true)) {
                        if (coin > 0) {

                            isNoCouponHasMoneyHintShow = false;

                            // 显示红包
                            String msgStr = "下单后有红包";
                            if (PriceUtil.calcCommission(coin) < 0.01f) {
                            }

                            addHintView(msgStr, 150);

                        } else {
                            // 显示请复制链接才能劲享更多优惠劵

                            isNoCouponHasMoneyHintShow = false;
                            String msgStr = "请复制商品链接能找更多优惠券";

                            addHintView(msgStr, 232);
                        }
                    } else if (coin > 0) {

                        // The flag makes the next tap open mCoupon's long URL instead of the
                        // shortcut activity.
                        isNoCouponHasMoneyHintShow = true;

                        // 显示红包
                        String msgStr = "下单后有红包";
                        if (PriceUtil.calcCommission(coin) < 0.01f) {
                        }

                        addHintView(msgStr, 150);

                    } else {
                        // 显示请复制链接才能劲享更多优惠劵

                        isNoCouponHasMoneyHintShow = false;
                        String msgStr = "请复制商品链接能找更多优惠券";

                        addHintView(msgStr, 232);
                    }

                } else {

                    // A second no-coupon call from the clipboard path while the commission hint is
                    // marked only clears the flag, shrinks the icon and collapses after 2 seconds,
                    // with no bubble.
                    if (isNoCouponHasMoneyHintShow) {

                        isNoCouponHasMoneyHintShow = false;
                        reuseShowedViewSize();
                        cleanWaitingAnim();
                        mHandler.sendMessageDelayed(msg, 2000);
                        return;
                    }

                    // With the copy preference on, or after a tap in search-result mode, the
                    // bubble shows and no flag is set. Otherwise a commission bubble sets the flag
                    // for tap-to-open. The no-coupon bubble is 118 dp wide.
                    if (PrefsStore.getBoolean(KEY_COPY_AUTO_OPEN, true) || mIsClickFloat){// 复制并且开关打开，或者，搜索点击

                        if (coin > 0) {

                            // 显示红包
                            String msgStr = "下单后有红包";
                            if (PriceUtil.calcCommission(coin) < 0.01f) {
                            }

                            addHintView(msgStr, 150);

                            isNoCouponHasMoneyHintShow = false;

                        } else {

                            isNoCouponHasMoneyHintShow = false;
                            String msgStr = "暂时无券";
                            addHintView(msgStr, 118);
                        }

                    } else {
                        if (coin > 0) {

                            // 显示红包
                            String msgStr = "下单后有红包";
                            if (PriceUtil.calcCommission(coin) < 0.01f) {
                            }

                            addHintView(msgStr, 150);

                            isNoCouponHasMoneyHintShow = true;

                        } else {

                            isNoCouponHasMoneyHintShow = false;
                            String msgStr = "暂时无券";
                            addHintView(msgStr, 118);
                        }
                    }

                }

                cleanWaitingAnim();
                // Collapses 3 seconds after the bubble, trying the price lookup first because
                // msg.obj is true.
                mHandler.sendMessageDelayed(msg, 3000);

                // Passing false means the first-find flag is not recorded; only the one-time
                // shortcut opening can happen.
                floatSucceedRemindIfNeed(false);
            }

        });
    }

    /**
     * Shows the coupon-found icon and a bubble with the coupon price from ulanprice, or 0 when
     * that is empty, then collapses after 3 seconds.
     */
    public synchronized void showFavorCoupon() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                ClipLog.debug("showFavorCoupon");
                final Message msg = new Message();
                msg.obj = true;
                msg.what = HIDE_TO_EDGE;

                mHandler.removeMessages(HIDE_TO_EDGE);
                mHandler.removeMessages(DOWN_ALPHA);
                if (mIconType != IconType.favor) {
                    mFloatIcon.setImageDrawable(mFavorDraw);
                    mIconType = IconType.favor;
                }
                mFloatIcon.setAlpha(1f);


                // Both branches show the same bubble and collapse. The first branch applies when
                // the hint is not already marked, the auto-open preference for this source is off
                // and the user did not tap; it marks the hint so a tap opens the coupon URL. The
                // second clears both the tap flag and the hint mark.
                if (((!isFavorHintShow && !isFromClip && !PrefsStore.getBoolean(KEY_AUTO_OPEN, true)) ||
                        (!isFavorHintShow && isFromClip && !PrefsStore.getBoolean(KEY_COPY_AUTO_OPEN, true)))
                        && !mIsClickFloat) {

                    ClipLog.debug("showFavorCoupon 1 "+ isFavorHintShow + " mIsClickFloat " + mIsClickFloat);
                    isFavorHintShow = true;
                    // 132 dp wide bubble. The price is shown exactly as the text field holds it.
                    String price = mCoupon != null && !TextUtils.isEmpty(mCoupon.ulanprice) ? mCoupon.ulanprice : "0";
                    addHintView("找到 \u00a5" + price + " 券！", 132);
                    cleanWaitingAnim();
                    mHandler.sendMessageDelayed(msg, 3000);
                } else {

                    // Reached on the second call after the first branch too, since isFavorHintShow
                    // is then true. So the mark lasts for one bubble only.
                    ClipLog.debug("showFavorCoupon 2 "+ isFavorHintShow);
                    String price = mCoupon != null && !TextUtils.isEmpty(mCoupon.ulanprice) ? mCoupon.ulanprice : "0";
                    addHintView("找到 \u00a5" + price + " 券！", 132);
                    cleanWaitingAnim();
                    mHandler.sendMessageDelayed(msg, 3000);
                    mIsClickFloat = false;
                    isFavorHintShow = false;
                }




            }
        });
    }

    /**
     * With overlay permission, the icon becomes tap-to-open for the coupon URL and shows a
     * coupon-found or red-packet bubble, then collapses. Without it, the coupon activity opens and
     * the icon collapses 1 second later.
     */
    public synchronized void showSearchCouponOver(final Coupon coa , final APP_TYPE type) {
        final String url = coa.getLongurl();
        ClipLog.debug("showSearchCouponOver url " + url);

        // PermissionUtil.canDrawOverlay decides between the in-window bubble and the full
        // activity.
        if(PermissionUtil.canDrawOverlay(mContext)){

            mHandler.removeCallbacks(removeViewToHideRunnable);

            mHandler.removeMessages(HIDE_TO_EDGE);
            mHandler.removeMessages(DOWN_ALPHA);
            mFloatIcon.setAlpha(1f);
            // Removing the touch listener turns off dragging, so the click listener below receives
            // taps on the icon.
            mFloatView.setOnTouchListener(null);
            mFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsClickFloat = true;
                    doWorkForUrl(url , type);
                }
            });
            mHandler.post(new Runnable() {
                @Override
                public void run() {


                    // A long URL that starts with the uland prefix, over http or https, counts as
                    // a coupon page. Any other URL shows the red-packet bubble with the no-coupon
                    // icon.
                    if(url.startsWith("https://uland") || url.startsWith("http://uland")){
                        ClipLog.debug("showSearchCouponOver 1");

                        if (mIconType != IconType.favor) {
                            mFloatIcon.setImageDrawable(mFavorDraw);
                            mIconType = IconType.favor;
                        }
                        String price = coa != null && !TextUtils.isEmpty(coa.ulanprice) ? coa.ulanprice : "0";
                        addHintView("找到 \u00a5" + price + " 券！", 132);

                    } else {
                        ClipLog.debug("showSearchCouponOver 2");
                        if (mIconType != IconType.not_coupon) {
                            mFloatIcon.setImageDrawable(mNotCouponDraw);
                            mIconType = IconType.not_coupon;
                        }
                        if (PriceUtil.calcCommission(PriceUtil.toFloat(coa.commission)) < 0.01f) {
                        }

                        addHintView("下单后有红包", 150);
                    }

                    cleanWaitingAnim();

                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = HIDE_TO_EDGE;
                    mHandler.sendMessageDelayed(msg, 3000);
                }
            });
        } else {
            ClipLog.debug("showSearchCouponOver");
            cleanWaitingAnim();
            mHandler.removeCallbacks(removeViewToHideRunnable);
            mHandler.removeMessages(HIDE_TO_EDGE);
            mHandler.removeMessages(DOWN_ALPHA);

            // The collapse is queued right after the activity starts, without waiting for it.
            jumpToNewActivity(coa, type);

            mHandler.sendEmptyMessageDelayed(HIDE_TO_EDGE , 1000);
        }
    }

    /**
     * Opens the URL in the target app and removes the window. One second later it shows the window
     * again with a coupon-found or no-coupon tip, depending on the URL prefix. An empty URL only
     * shows the no-coupon hint.
     */
    public synchronized void doWorkForUrl(final String url, final APP_TYPE type) {
        cleanWaitingAnim();
        ClipLog.debug("doWorkForUrl " + !TextUtils.isEmpty(url) + " url: " + url);
        if (!TextUtils.isEmpty(url)) {
            // openUrl runs first, then the window is removed, so the icon is gone while the target
            // app opens.
            openUrl(url, type);
            removeView();
            // The same uland prefix test as in showSearchCouponOver picks the favor tip and
            // records a first coupon find.
            if(url.startsWith("https://uland") || url.startsWith("http://uland")){
                ClipLog.debug("doWorkForUrl item1 ");
                showCouponTipFloatViewDelay(true, 1000);
                floatSucceedRemindIfNeed(true);
            } else {
                ClipLog.debug("doWorkForUrl item2 ");
                showCouponTipFloatViewDelay(false, 1000);
                floatSucceedRemindIfNeed(false);
            }

        } else {

            showNotCoupon();
        }
    }

    /**
     * Marks in preferences that a coupon was found, so floatSucceedRemindIfNeed will not call this
     * again, then opens the shortcut activity 3 seconds later.
     */
    public void openShortCutIfNeed(final boolean isFirst){
        PrefsStore.put(FIRST_TO_COUPON, true);  // 表示有劵啦
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startShortcutAc(isFirst);

            }
        } , 3000);
    }



    // remove service to hide
    private Runnable removeViewToHideRunnable = new Runnable() {
        public void run() {
            synchronized (TipViewController.this) {
                if (mFloatView != null) {

                    cleanWaitingAnim();
                    // Fades and shrinks the whole view to nothing over 1 second. When the
                    // animation ends, the window is removed and 600 ms later added again in its
                    // collapsed form at the edge.
                    mFloatView.animate().alpha(0).scaleX(0).scaleY(0).setDuration(1000).setInterpolator(new
                            AnticipateOvershootInterpolator()).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // removeView is synchronized and this runs from an animation callback,
                            // so the lock is taken again here.
                            removeView();
                            mHandler.postDelayed(showHideViewRunnable, 600);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Removing before posting keeps at most one fade-out queued, so repeated calls do not animate
     * twice.
     */
    public synchronized void removeViewToHide() {
        cleanWaitingAnim();
        mHandler.removeCallbacks(removeViewToHideRunnable);
        mHandler.post(removeViewToHideRunnable);
    }

    /**
     * waiting 动画
     */
    Runnable waitingClickAnimRunnable = new Runnable() {
        // Shows the waiting overlay and scales it from 0 to 1 in both axes, repeating every 800 ms
        // until cleanWaitingAnim cancels it.
        public void run() {
            synchronized (TipViewController.this) {
                if (mFloatView != null) {
                    cleanWaitingAnim();
                    mFloatWaiting.setVisibility(View.VISIBLE);
                    // A new set is built each time, after cleanWaitingAnim has cancelled the
                    // previous one.
                    mWaitingAnim = new AnimatorSet();
                    ObjectAnimator animX = ObjectAnimator.ofFloat(mFloatWaiting, "scaleX", 0, 1);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(mFloatWaiting, "scaleY", 0, 1);
                    mWaitingAnim.setDuration(800);
                    // A repeat count of -1 is ValueAnimator.INFINITE, so the pulse runs until it
                    // is cancelled.
                    animX.setRepeatCount(-1);
                    animY.setRepeatCount(-1);
                    mWaitingAnim.play(animX).with(animY);
                    mWaitingAnim.start();
                }
            }
        }
    };

    /**
     * Posts the waiting animation so it starts on the main looper.
     */
    private void waitingClickFloatViewAnim() {

        mHandler.post(waitingClickAnimRunnable);
    }

    /**
     * Stops every running animation on the icon: the waiting set, mLoadingAnim and a frame
     * AnimationDrawable shown as the icon. It also hides the waiting overlay. It needs initView to
     * have run, because it dereferences the views directly.
     */
    private void cleanWaitingAnim() {
        mFloatWaiting.setVisibility(View.GONE);
        if (null != mWaitingAnim) {
            mWaitingAnim.cancel();
        }
        if (null != mLoadingAnim) {
            mLoadingAnim.cancel();
        }
        // clearAnimation also drops any view animation set on the waiting overlay.
        mFloatWaiting.clearAnimation();
        if (mFloatIcon.getDrawable() instanceof AnimationDrawable) {

            ((AnimationDrawable) mFloatIcon.getDrawable()).stop();
        }

    }

    /**
     * Entry animation, posted to the main looper. The whole view starts invisible at scale 0 and
     * grows to full size over 1 second with an overshoot, so it briefly gets larger than full
     * size.
     */
    private void floatViewAnim() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (TipViewController.this) {
                    if (mFloatView != null) {
                        mFloatView.clearAnimation();
                        // Resetting alpha and scale first restarts the animation from nothing even
                        // if an earlier one left the view half grown.
                        mFloatView.setAlpha(0);
                        mFloatView.setScaleX(0);
                        mFloatView.setScaleY(0);
                        mFloatView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(1000).setInterpolator(new
                                AnticipateOvershootInterpolator()).start();
                    }
                }
            }
        });
    }

    /**
     * Sizes the icon for a text bubble: a 32 dp icon in a 40 dp box, and a window of the given
     * width by 55 dp. Example with density 3: addHintView(…, 172) gives a 516 by 165 px window.
     */
    @SuppressLint("NewApi")
    private void reuseShowedViewSizeWithHint(boolean handleLeftHint, int w) {

        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mFloatIcon
                .getLayoutParams();
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mFloatIconRl
                .getLayoutParams();

        // The bubble padding on the icon side is 30 dp for the left bubble and 43 dp for the right
        // bubble, so the text stays clear of the 40 dp icon box that sits over it.
        param1.width = ViewUtil.dp2px(32);
        param1.height = ViewUtil.dp2px(32);
        param2.width = ViewUtil.dp2px(40);
        param2.height = ViewUtil.dp2px(40);

        if (handleLeftHint){
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLeftHintTv.setPadding( ViewUtil.dp2px(12),
                    ViewUtil.dp2px(0),
                    ViewUtil.dp2px(30),
                    ViewUtil.dp2px(0));
        } else {
            param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mRightHintTv.setPadding( ViewUtil.dp2px(43),
                    ViewUtil.dp2px(0),
                    ViewUtil.dp2px(5),
                    ViewUtil.dp2px(0));
        }

        mFloatIcon.setLayoutParams(param1);
        mFloatIconRl.setLayoutParams(param2);
        // Only the size changes; mParams x and y stay as they were.
        reuseSavedWindowMangerPosition(ViewUtil.dp2px(w), ViewUtil.dp2px(55));

        updateFloatView();
    }

    /**
     * Returns the window to its idle size after a hint. The coupon icon is 34 by 50 dp in a 40 by
     * 40 dp window; every other icon type gets the MIN_LENGTH square for both.
     */
    private void reuseShowedViewSize() {
        ClipLog.debug("reuseShowedViewSize");
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mFloatIcon
                .getLayoutParams();
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mFloatIconRl
                .getLayoutParams();
        // Clears the margins that addBoutiqueHint may have set on the icon box.
        param2.setMargins(0,0,0,0);
        mFloatIconRl.setLayoutParams(param2);

        // mIconType decides the size, so callers set the icon type before calling this.
        if (mIconType == IconType.coupon) {
            param1.width = ViewUtil.dp2px(34);
            param1.height = ViewUtil.dp2px(50);
            mFloatIcon.setLayoutParams(param1);
            reuseSavedWindowMangerPosition(ViewUtil.dp2px(40), ViewUtil.dp2px(40));

        } else {
            param1.width = ViewUtil.dp2px(MIN_LENGTH);
            param1.height = ViewUtil.dp2px(MIN_LENGTH);
            mFloatIcon.setLayoutParams(param1);
            reuseSavedWindowMangerPosition(ViewUtil.dp2px(MIN_LENGTH), ViewUtil.dp2px(MIN_LENGTH));
        }
        updateFloatView();
    }

    /**
     * Keeps the 50 dp icon but narrows the window to 20 dp, so only a strip of it stays visible at
     * the edge.
     */
    private void reuseHideViewSize() {
        ClipLog.debug("reuseHideViewSize");
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mFloatIcon
                .getLayoutParams();

        param1.width = ViewUtil.dp2px(50);
        param1.height = ViewUtil.dp2px(50);
        mFloatIcon.setLayoutParams(param1);
        reuseSavedWindowMangerPosition(ViewUtil.dp2px(DEFAULT_MIN_WIDTH_HIDE), ViewUtil.dp2px(MIN_LENGTH));
        // Applies the new size at once through updateViewPosition instead of the posted
        // updateFloatView, keeping the current position clamped at no less than 0.
        updateViewPosition(mParams.x, mParams.y);
    }

    /**
     * 广播要写入剪切板的文本，并在稍后直接复制到剪切板
     *
     * @param content 要复制的文本
     **/
    public void setToClipboard(String content) {

        // Sends the new text in a broadcast under a fixed action and extra name. The main looper
        // copies the same text to the clipboard 200 ms later.
        Intent intent = new Intent("coupon_broadcast_set_to_clipboard_lib");
        intent.putExtra("coupon_broadcast_set_to_clipboard_msg_lib", content);
        mContext.sendBroadcast(intent);
        final String finalText = content;
        // The copy uses the application context from AppGlobals, not mContext.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ClipboardUtil.copyText(AppGlobals.getContext(), finalText);
            }
        }, 200);
    }

    /**
     * Replaces the callback used by both request paths. Passing null makes the id paths fall back
     * to the window behaviour.
     */
    public void setChangeOverCallback(ChangeOverCallback callback){
        this.mCallback = callback;
    }

    /**
     * Opens a product or coupon URL. When the legacy-device check passes, it goes through
     * MiddleActivity with the URL and app type. Otherwise the URL, with a fixed query parameter
     * appended, is parsed as an intent URI and limited to the package for the chosen app type.
     */
    public void openUrl(String url, APP_TYPE type) {


        // OppoChecker.isOppoLegacy selects the MiddleActivity route. The direct intent route below
        // is used otherwise.
        if(OppoChecker.isOppoLegacy()){
            Intent approveIntent = new Intent(mContext, MiddleActivity.class);
            approveIntent.putExtra("url", url);
            approveIntent.putExtra("fromAppType", type);
            approveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(approveIntent);
        } else {
            try {
                if (!TextUtils.isEmpty(url)) {
                    // Intent.parseUri throws URISyntaxException for a malformed URL. The catch
                    // below only prints it, so nothing opens in that case.
                    Intent intent = Intent.parseUri(url + "&ky=AciHpe", Intent.URI_INTENT_SCHEME);
                    // The package is set for the default app type first and replaced for TM,
                    // TB_LITE and TB_TEJIA.
                    intent.setPackage("com.taobao.taobao");
                    if (type == APP_TYPE.TM) {
                        intent.setPackage("com.tmall.wireless");
                    } else if (type == APP_TYPE.TB_LITE) {
                        intent.setPackage("com.taobao.htao.android");
                    } else if (type == APP_TYPE.TB_TEJIA) {
                        intent.setPackage("com.taobao.litetao");
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a successful lookup. A null coupon or an empty long URL shows the no-coupon hint.
     * With the copy auto-open preference on, the URL opens at once. Otherwise the result shows as
     * a bubble when overlay permission exists, or through the coupon activity when it does not.
     */
    public void dealClipUrl(Coupon coa) {

        ClipLog.debug("dealClipUrl " + (coa != null ? coa.getLongurl() : null));
        // This guard also covers the later dereferences of coa in this method.
        if(coa == null || TextUtils.isEmpty(coa.getLongurl())){
            showNotCoupon();
            return ;
        }

        // KEY_COPY_AUTO_OPEN defaults to true, so without a stored value the URL opens right away.
        if (PrefsStore.getBoolean(KEY_COPY_AUTO_OPEN, true)) {
            ClipLog.debug("dealClipUrl1 ");
            doWorkForUrl(coa.getLongurl() , appType);

        } else {
            // 无障碍已开启且当前在其他应用中时不处理
            if (AccessibilityUtils.isAccessibilityServiceEnabled(mContext,
                    AppGlobals.getAccessibilityServiceClass())
                    && !TextUtils.isEmpty(mLatestPackage)
                    && !"com.taobao.taobao".equals(mLatestPackage)
                    && !"com.tmall.wireless".equals(mLatestPackage)
                    && !"com.taobao.litetao".equals(mLatestPackage)
                    ) {
                // Nothing is shown when the accessibility service is enabled, a foreground package
                // is known, and it is none of the three shopping app packages listed.
                return;
            }

            if (coa != null) {

                // The same uland prefix rule as doWorkForUrl picks between the coupon-found and
                // no-coupon bubbles.
                if(PermissionUtil.canDrawOverlay(mContext)){

                    if(coa.getLongurl().startsWith("https://uland") || coa.getLongurl().startsWith("http://uland")){

                        showFavorCoupon();
                    } else {
                        showNotCoupon();
                    }
                } else {

                    // Without overlay permission the icon collapses and the full coupon activity
                    // takes its place.
                    mHandler.sendEmptyMessage(HIDE_TO_EDGE);

                    jumpToNewActivity(coa, appType);
                }

            } else {
                showNotCoupon();
            }
        }
    }
    /**
     * Opens CouponActivity with the coupon and app type, unless the same foreground-package guard
     * as dealClipUrl applies; in that case nothing happens.
     */
    private void jumpToNewActivity(Coupon coa, APP_TYPE type){

        ClipLog.debug("isAccessibilityServiceEnabled " + AccessibilityUtils.isAccessibilityServiceEnabled(mContext,
                AppGlobals.getAccessibilityServiceClass()));
        // Calls AccessibilityUtils.isAccessibilityServiceEnabled again here, separate from the
        // call logged above.
        if (AccessibilityUtils.isAccessibilityServiceEnabled(mContext,
                AppGlobals.getAccessibilityServiceClass())
                && !TextUtils.isEmpty(mLatestPackage)
                && !"com.taobao.taobao".equals(mLatestPackage)
                && !"com.tmall.wireless".equals(mLatestPackage)
                && !"com.taobao.litetao".equals(mLatestPackage)
                ) {
            return;
        }

        // A null coupon falls back to the no-coupon hint.
        if (coa != null) {

            Intent intent = new Intent(mContext, CouponActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("key_coupon", coa);
            bd.putSerializable("key_from_app_type", type);
            intent.putExtras(bd);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            showNotCoupon();
        }
    }

    public void getCodeIfNeed() {
    }

    /**
     * With overlay permission and no coupon found before, it opens the shortcut activity once.
     * openShortCutIfNeed sets FIRST_TO_COUPON, so later calls skip this. A true isFirst also
     * records fistFindSucceed.
     */
    public void floatSucceedRemindIfNeed(final boolean isFirst) {

        // Without overlay permission nothing is opened or stored.
        if (!PermissionUtil.canDrawOverlay(mContext)) {
            if (isFirst) {
                if (!PrefsStore.getBoolean("fistFindSucceed", false)) {
                }
            }

        } else {
            // FIRST_TO_COUPON defaults to false, so the first call that gets here opens the
            // shortcut.
            if (!PrefsStore.getBoolean(FIRST_TO_COUPON, false)) {
                openShortCutIfNeed(true);
                if (isFirst) {
                    PrefsStore.put("fistFindSucceed", true);  // 表示有劵啦
                }
            } else {
                if (isFirst) {
                    if (!PrefsStore.getBoolean("fistFindSucceed", false)) {
                    }
                }
            }
        }
    }

    /**
     * Opens HaveWelfareActivity in a new task three seconds later, passing the given count as
     * find_count.
     */
    private void remindWelfare(final int total){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, HaveWelfareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("find_count", total);
                mContext.startActivity(intent);
            }
        },3000);
    }
}
