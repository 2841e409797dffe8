/*
 * Shows a draggable overlay with a title and a WebView that loads a web search for that title, as
 * one lazily created instance tied to the application context. addWindow attaches the view once,
 * with isFloating guarding repeats. On first use it builds the layout params, close button and
 * drag handling, then loads the current title or the app name. setText changes the title, reloads
 * the search and restarts a ten-second countdown whose last five seconds blink the layout
 * background. removeWindow detaches the view and stops that countdown.
 */
package com.garnotia.coupon.lib.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotia.coupon.lib.R;
import com.floating.window.FloatWindow;
import com.common.cliplib.util.AppGlobals;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnswerFrame extends FloatWindow {
	public static final String TAG = "AnswerFrame";
	private static AnswerFrame sInstance;
	private Context mContext;
	private WindowManager mWinManager = null;
	private WindowManager.LayoutParams mWmParams = null;
	private LinearLayout mLay;
	// 自己定义的一个view，这个最为重要
	private View mView;
	private WebView mWebView;
	private TextView mTitleTv;
	// 此变量与否决定了是否显示浮窗
	private boolean isFloating;
	private final Handler mHandler = new Handler();
	private Runnable mTicker;
	/**
	 * Countdown remaining in milliseconds. It drops by 500 each tick, and formatTimeWarning resets
	 * it to 10000.
	 */
	private int mLeftTime = 10 * 1000;

	/**
	 * Pointer offset inside the view at ACTION_DOWN. It is subtracted from the raw screen position
	 * so the window stays under the finger while dragging.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	// 刚开始view的位置
	private float mStayX;
	private float mStayY;

	private float mCurrentX;
	private float mCurrentY;
	/**
	 * Raw screen coordinates of the latest touch event, read by both position updates.
	 */
	private float fx;
	private float fy;

	private String mUrl;
	private String mTitle;
	// 是否来自剪切板数据提醒
	private boolean mIsFromClip;

	private AnswerFrame(Context context) {
		mContext = context.getApplicationContext();
		mWinManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		initView();
	}

	/**
	 * Created on the first call from AppGlobals' context, and later calls return the same object.
	 * Its Handler is bound to the looper of the thread that created it.
	 */
	public static AnswerFrame getInstance() {
		if (sInstance == null) {
			synchronized (AnswerFrame.class) {
				if (sInstance == null) {
					sInstance = new AnswerFrame(AppGlobals.getContext());
				}
			}
		}
		return sInstance;
	}

	private void initView() {
		// 初始化view对象
		mView = LayoutInflater.from(mContext).inflate(R.layout.answer_frame, null);
		// 设置webview
		mWebView = mView.findViewById(R.id.answer_webview);
		mTitleTv = mView.findViewById(R.id.answer_title_tv);
		mLay = mView.findViewById(R.id.answer_layout);
		initWebViews();
	}

	/**
	 * 设置文字信息。
	 */
	public void setText(String title) {
		// An empty title is ignored, leaving the previous title, page and countdown in place.
		if (TextUtils.isEmpty(title)) {
			return;
		}

		mTitle = title;
		mTitleTv.setText(mTitle);
		try {
			// The title is URL-encoded as UTF-8 into a search query. The page loads even when the
			// window is not currently added.
			mUrl = "https://www.baidu.com/s?wd=" + URLEncoder.encode(mTitle, "utf-8");
			loadUrl(mUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 只有当答案浮现出来了才进行倒计时
		formatTimeWarning();
	}

	@Override
	public void addWindow() {
		if (isFloating) {
			return;
		}

		isFloating = true;
		// 设置window type
		if (mWmParams == null) {
			// TYPE_TOAST is used from KitKat up to but not including N, unless the M-or-later
			// overlay permission is granted. Every other case keeps TYPE_PHONE.
			int type = WindowManager.LayoutParams.TYPE_PHONE;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mContext)) {
				type = WindowManager.LayoutParams.TYPE_PHONE;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				// 7.0不允许
				type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			mWmParams = new WindowManager.LayoutParams();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mWmParams.x = 0;
			// Places the window's top 260dp above the screen bottom. For a screen 1920 px tall at
			// density 3, that is 1920 - 780 = 1140.
			mWmParams.y = dm.heightPixels - dip2px(AppGlobals.getContext(), 260.0f);
			mWmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWmParams.format = PixelFormat.RGBA_8888;
			mWmParams.type = type;
			// The window never takes focus, and touches outside it go to the windows beneath.
			mWmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			mView.findViewById(R.id.answer_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeWindow();
				}
			});
			mView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = true;
					fx = event.getRawX();
					fy = event.getRawY();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mTouchStartX = event.getX();
						mTouchStartY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						mCurrentX = event.getX();
						mCurrentY = event.getY();

						// A move of 3 px or less on both axes counts as jitter and doesn't move
						// the window.
						if ((int) Math.abs(mCurrentY - mTouchStartY) > 3 || (int) Math.abs(mCurrentX - mTouchStartX) > 3) {
							updateViewPosition();
						}
						break;
					case MotionEvent.ACTION_UP:
						mCurrentX = event.getX();
						mCurrentY = event.getY();
						// A real drag ends by snapping to a side. A tap returns false so the event
						// isn't reported as consumed, and the start offsets are cleared.
						if ((int) Math.abs(mCurrentY - mTouchStartY) > 3 || (int) Math.abs(mCurrentX - mTouchStartX) > 3) {
							lastUpdateView();
						} else {
							result = false;
							mTouchStartX = mTouchStartY = 0;
						}
						break;
					}
					return result;
				}
			});

		}
		// Params and listeners are built only once, so each later add reuses the last dragged
		// position.
		mWinManager.addView(mView, mWmParams);

		if (TextUtils.isEmpty(mTitle)) {
			mTitle = mContext.getString(R.string.app_name);
		}
		mTitleTv.setText(mTitle);
		try {
			mUrl = "https://www.baidu.com/s?wd=" + URLEncoder.encode(mTitle, "utf-8");
			loadUrl(mUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化时间提示。
	 */
	private void formatTimeWarning() {
		// Cancels any tick still pending from an earlier countdown, so only one tick chain runs.
		if (mTicker != null) {
			mHandler.removeCallbacks(mTicker);
		}

		mLeftTime = 10 * 1000;
		// 倒计时时间
		mTicker = new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {

				// At zero the background is cleared and no tick is posted, which ends the chain.
				if (mLeftTime <= 0) {
					mLay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
				} else {
					// In the last five seconds the background blinks once per second. Half-second
					// values (4500 … 500) show flicker_bg and whole seconds show transparent,
					// while 10000 to 5500 stay transparent.
					if (mLeftTime <= 5 * 1000) {
						if (mLeftTime % 1000 != 0) {
							mLay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.flicker_bg));
						} else {
							mLay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
						}
					} else {
						mLay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
					}

					mLeftTime = mLeftTime - 500;
					final long start = SystemClock.uptimeMillis();

					// Aligns the next tick to the next multiple of 500 ms of uptime: from 1234 it
					// fires at 1500, and from 1500 at 2000.
					long next = start + (500 - start % 500);

					mHandler.postAtTime(mTicker, next);
				}
			}
		};
		// The first tick runs at once on the calling thread, and later ticks come from mHandler.
		mTicker.run();
	}

	private void updateViewPosition() {
		// Keeps the touch point at the same offset inside the window as at ACTION_DOWN.
		mWmParams.x = (int) (fx - mTouchStartX);
		mWmParams.y = (int) (fy - mTouchStartY);
		mWinManager.updateViewLayout(mView, mWmParams);
	}

	private void lastUpdateView() {
		mStayX = fx - mTouchStartX;
		mStayY = fy - mTouchStartY;

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Snaps x to 0 or to the full screen width, depending on which half the drop point falls
		// in. On a 1080 px screen, 600 becomes 1080 and 300 becomes 0, while y keeps the dropped
		// height.
		if (mStayX >= dm.widthPixels / 2) {
			mStayX = dm.widthPixels;
		} else {
			mStayX = 0;
		}

		mWmParams.x = (int) mStayX;
		mWmParams.y = (int) mStayY;

		mWinManager.updateViewLayout(mView, mWmParams);
	}

	private void loadUrl(String url) {
		// An empty URL falls back to the mobile search home page.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadUrl("http://m.baidu.com/");
		}
	}

	private void initWebViews() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// A form resubmission goes ahead without asking the user.
				resend.sendToTarget();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following links tapped inside the page, so
				// it stays on the loaded results.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

		});
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	private void releaseWebView() {
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	public boolean isFloating() {
		return isFloating;
	}

	@Override
	public void removeWindow() {
		// Does nothing unless the window is shown. The ticker is cancelled along with the window
		// so the background stops changing.
		if (isFloating && mWinManager != null && mView != null) {
			isFloating = false;
			mWinManager.removeView(mView);
			// 视图移除的时候，停止倒计时刷新
			if (mTicker != null) {
				mHandler.removeCallbacks(mTicker);
			}
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, so 260dp at density 3 gives 780.
		return (int) (dpValue * scale + 0.5f);
	}

}
