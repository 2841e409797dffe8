package com.torvovex.helper.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.common.cliplib.AbstractClip;
import com.common.cliplib.network.http.DLJar2SuccCallBack;
import com.common.cliplib.util.ClipLoader;
import com.common.cliplib.util.FileUtil;
import com.common.cliplib.util.PrefsStore;
import com.common.cliplib.util.TipViewController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找券的无障碍服务：记录前台应用，在淘宝、天猫中显示悬浮球，把复制的口令或商品链接的id交给TipViewController查券
 */
public class CouponAccessibilityService extends AccessibilityService {
    /** 商品链接（item.taobao.com、detail.tmall.com）里的商品id */
    private static final Pattern ITEM_LINK = Pattern.compile("(?:item\\.taobao\\.com|detail\\.tmall\\.com)/\\S*?[?&]id=(\\d+)");
    private ClipboardManager clipboardManager;
    private String lastPackage = "";

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            final String text = clip.getItemAt(0).getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // 先加载clip，没有则下载后加载
            if (FileUtil.exists(ClipLoader.getEncryptedFilePath(CouponAccessibilityService.this))) {
                loadingChange(ClipLoader.loadClip(CouponAccessibilityService.this), text);
            } else {
                ClipLoader.requestJarUpdate(CouponAccessibilityService.this, new DLJar2SuccCallBack() {
                    @Override
                    public void onDownloadSuccess(String vkey) {
                        loadingChange(ClipLoader.loadClip(CouponAccessibilityService.this), text);
                    }
                });
            }
        }
    };

    private void loadingChange(AbstractClip clip, String text) {
        if (clip != null) {
            Matcher link = ITEM_LINK.matcher(text);
            TipViewController.getInstance(clip).loadingChange(link.find() ? link.group(1) : text, appTypeOf(lastPackage), true);
        }
    }

    private static TipViewController.APP_TYPE appTypeOf(String pkg) {
        if ("com.tmall.wireless".equals(pkg)) {
            return TipViewController.APP_TYPE.TM;
        } else if ("com.taobao.htao.android".equals(pkg)) {
            return TipViewController.APP_TYPE.TB_LITE;
        } else if ("com.taobao.litetao".equals(pkg)) {
            return TipViewController.APP_TYPE.TB_TEJIA;
        }
        return TipViewController.APP_TYPE.TB;
    }

    private static boolean isShopApp(String pkg) {
        return "com.taobao.taobao".equals(pkg) || "com.tmall.wireless".equals(pkg)
                || "com.taobao.htao.android".equals(pkg) || "com.taobao.litetao".equals(pkg);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
        TipViewController.getInstance().showHideFloatView();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        if (pkg.equals(lastPackage) || "com.android.systemui".equals(pkg)) {
            return;
        }
        TipViewController.getInstance().setComponent(pkg, event.getClassName() == null ? "" : event.getClassName().toString());
        if (isShopApp(pkg)) {
            // 进入淘宝、天猫时显示悬浮球
            TipViewController.getInstance().showView();
        } else if (isShopApp(lastPackage)) {
            // 离开时悬浮球收到边缘，悬浮开关关闭时隐藏
            if (PrefsStore.getBoolean(TipViewController.KEY_FLOAT_OPEN, true)) {
                TipViewController.getInstance().removeViewToHide();
            } else {
                TipViewController.getInstance().showTransFloatView();
            }
        }
        lastPackage = pkg;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        TipViewController.getInstance().removeView();
        super.onDestroy();
    }
}
