/*
 * Shows a short hint, the pls_sale string formatted with the app name, in an overlay window that
 * removes itself five seconds after each addWindow. One instance tied to the application context
 * keeps the view and layout params, which are created together on the first add. isFloating stops
 * the view from being added twice.
 */
package com.garnotia.coupon.lib.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnotia.coupon.lib.R;
import com.common.cliplib.util.AppGlobals;

/**
 * 提示浮层。
 * 
 */
public class HintFrame {
	private static HintFrame sInstance;
	private Context mContext;
	private WindowManager mWinManager = null;
	private WindowManager.LayoutParams mWmParams = null;
	// 自己定义的一个view，这个最为重要
	private View mView;
	// 此变量与否决定了是否显示浮窗
	private boolean isFloating;
	/**
	 * Bound to the looper of the thread that first calls getInstance, and runs the auto-hide task.
	 */
	private Handler mHandler;

	private HintFrame(Context context) {
		mContext = context.getApplicationContext();
		mWinManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mHandler = new Handler();
	}

	public static HintFrame getInstance() {
		if (sInstance == null) {
			synchronized (HintFrame.class) {
				if (sInstance == null) {
					sInstance = new HintFrame(AppGlobals.getContext());
				}
			}
		}
		return sInstance;
	}

	public void addWindow() {
		if (isFloating) {
			return;
		}

		isFloating = true;
		// 设置window type
		if (mWmParams == null) {
			// The view is inflated in the same branch as the params, so mView stays null until the
			// first add, which removeWindow's null check covers.
			mView = LayoutInflater.from(mContext).inflate(R.layout.hint_frame, null);

			TextView tipTv = mView.findViewById(R.id.hint_frame_tip);
			String tip = mContext.getString(R.string.pls_sale);
			tip = String.format(tip, mContext.getString(R.string.app_name));
			tipTv.setText(tip);
			
			int type = WindowManager.LayoutParams.TYPE_PHONE;

			// TYPE_TOAST is used from KitKat up to but not including N, unless the M-or-later
			// overlay permission is granted. Every other case keeps TYPE_PHONE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mContext)) {
				type = WindowManager.LayoutParams.TYPE_PHONE;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				// 7.0以后不允许
				type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			mWmParams = new WindowManager.LayoutParams();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mWmParams.x = 0;
			mWmParams.y = dm.heightPixels * 4 / 5 - mView.getHeight();
			mWmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWmParams.format = PixelFormat.RGBA_8888;
			mWmParams.type = type;
			mWmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
		mWinManager.addView(mView, mWmParams);

		// A runnable still pending from an earlier show is cancelled, so each show stays 5 seconds.
		mHandler.removeCallbacksAndMessages(null);
		// The delayed removal checks isFloating, so a hint the user already closed is not removed
		// twice.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFloating) {
					removeWindow();
				}
			}
		}, 5000);
	}

	public boolean isFloating() {
		return isFloating;
	}

	public void removeWindow() {
		// Does nothing unless the hint is currently shown, including before the first addWindow.
		if (isFloating && mWinManager != null && mView != null) {
			isFloating = false;
			mWinManager.removeView(mView);
		}
	}
}
