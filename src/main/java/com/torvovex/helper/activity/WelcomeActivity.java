/*
 * Runs the first-launch welcome flow as a three-page ViewPager whose last page holds buttons to
 * open accessibility settings, request overlay permission and continue. Four boolean fields hold
 * the permission state. refreshButtonStates recomputes them on every onResume and after some
 * clicks, and greys out any button whose permission is on. Overlay state counts as on if the
 * system reports it, if the FLOAT_CLICK_KEY preference is true, or if the user confirmed through
 * showFloatPermissionDialog. The go button stores LoadingActivity.WELCOME_SHOWN_KEY and starts
 * MainActivity only when both permissions count as on.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnotia.coupon.lib.utils.AccessibilityUtils;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.VivoUtils;
import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.utils.SnackbarUtil;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.view.Dialog;
import com.torvovex.helper.view.SimpleDialog;
import com.torvovex.helper.view.DialogFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Extends BaseActivity
 * @Description 欢迎页界面
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
  // 用于记录用户是否点击了开启悬浮窗
  public static final String FLOAT_CLICK_KEY = "isFloatClick";

  /**
   * Set true by the first tap on the overlay button and never reset. After that, every refresh
   * that still finds the overlay off shows the confirmation dialog again.
   */
  private boolean floatClicked;
  private boolean accessEnabled;
  // 记录悬浮窗开启的状态，初始化时设置为没有开启
  private boolean floatEnabled;
  /**
   * Once true, every later refresh forces floatEnabled to true regardless of the system check.
   */
  private boolean floatDialogConfirmed;

  private ViewPager viewPager;
  private List<View> pageViews;
  private Button openAccessButton;
  private Button openFloatButton;
  private Button goButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    // The flags are set after setContentView and hide the status bar for this screen.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // 初始化ViewPager及设置adapter
    viewPager = findViewById(R.id.in_viewpager);
    pageViews = new ArrayList<>();
    getLayoutInflater();
    LayoutInflater inflater = LayoutInflater.from(this);
    // 新建平铺的layout，设置其背景，将其加入到pageViews列表中
    RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.welcome_item, null);
    layout1.setBackgroundResource(R.drawable.welcome01);
    RelativeLayout layout2 = (RelativeLayout) inflater.inflate(R.layout.welcome_item, null);
    layout2.setBackgroundResource(R.drawable.welcome02);
    // 对于最后一个item,由于涉及过多点击事件，在此为其绑定点击事件
    RelativeLayout layout3 = (RelativeLayout) inflater.inflate(R.layout.welcome_03_item, null);
    // The three buttons live on the last page view, so they are looked up there rather than with
    // the activity's findViewById.
    goButton = layout3.findViewById(R.id.go);
    goButton.setOnClickListener(this);
    openAccessButton = layout3.findViewById(R.id.btn_open_access);
    openAccessButton.setOnClickListener(this);
    openFloatButton = layout3.findViewById(R.id.btn_open_float);
    openFloatButton.setOnClickListener(this);
    pageViews.add(layout1);
    pageViews.add(layout2);
    pageViews.add(layout3);
    // The adapter reuses these same three view instances, so each page is inflated only once.
    viewPager.setAdapter(new WelcomePagerAdapter(pageViews));
  }

  @Override protected void onResume() {
    super.onResume();
    // Refreshing here picks up permissions the user changed in system settings while this screen
    // was paused.
    refreshButtonStates();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      // 开启辅助功能
      case R.id.btn_open_access: {
        AccessibilityUtils.goToAccessibilitySetting(WelcomeActivity.this);
        // Only when VivoUtils.isMeizu() returns true does the toast add text naming where to look.
        String prefix = VivoUtils.isMeizu() ? "在「无障碍」中" : "";
        Toast.makeText(getApplicationContext(), "请"
            + prefix
            + "打开"
            + " 「"
            + getString(R.string.app_name)
            + "」 辅助功能（无障碍）服务", Toast.LENGTH_LONG).show();
        // This value is immediately replaced by refreshButtonStates, which rereads the real
        // service state. The "access_open" preference, however, is stored as true on every tap.
        accessEnabled = true;
        PrefsStore.put("access_open", true);
        refreshButtonStates();
        break;
      }
      case R.id.btn_open_float: {
        floatClicked = true;
        // A false return refreshes right away. Otherwise the refresh waits for onResume after the
        // user comes back.
        boolean success = AppUtils.requestOverlayPermission(view);
        if (!success) {
          refreshButtonStates();
        }
        break;
      }
      case R.id.go: {
        // Both flags reflect the last refresh.
        if (accessEnabled && floatEnabled) {
          PrefsStore.put(LoadingActivity.WELCOME_SHOWN_KEY, true);
          MainActivity.start(WelcomeActivity.this);
          finish();
        } else {
          SnackbarUtil.showSnackbar(view, "请先开启必要的运行权限");
        }
        break;
      }
      default:
        break;
    }
  }

  private void refreshButtonStates() {
    // 检测悬浮窗和辅助权限是否开着
    floatEnabled = AppUtils.hasOverlayPermission(this);
    if (!floatEnabled) {
      floatEnabled = PrefsStore.getBoolean(FLOAT_CLICK_KEY, false);
    }
    if (floatDialogConfirmed) {
      floatEnabled = true;
    }
    if (!floatEnabled && floatClicked) {
      showFloatPermissionDialog(getString(R.string.app_name) + " 运行需要悬浮窗权限，是否确定已开启悬浮窗？", openFloatButton);
    }
    // Accessibility is always reread from the system, unlike the overlay state.
    accessEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(this);
    // 若悬浮窗或者辅助权限开着，禁止按钮点击
    if (floatEnabled) {
      // Storing the flag makes later refreshes, even in new launches, treat the overlay as on when
      // hasOverlayPermission returns false.
      PrefsStore.put(FLOAT_CLICK_KEY, true);
      openFloatButton.setBackgroundResource(R.drawable.btn_opened);
      // Detaching the listener and disabling clicks keeps an enabled button inert. Nothing in this
      // activity turns them back on.
      openFloatButton.setOnClickListener(null);
      openFloatButton.setClickable(false);
      openFloatButton.setText("已开启");
      openFloatButton.setTextColor(getResources().getColor(R.color.text_color_b8b8b8));
    }
    if (accessEnabled) {
      openAccessButton.setBackgroundResource(R.drawable.btn_opened);
      openAccessButton.setOnClickListener(null);
      openAccessButton.setClickable(false);
      openAccessButton.setText("已开启");
      openAccessButton.setTextColor(getResources().getColor(R.color.text_color_b8b8b8));
    }

    // 若权限都开启了，将下一步按钮变为可用
    if (accessEnabled && floatEnabled) {
      // 开启按钮置为可点击状态
      goButton.setBackgroundResource(R.drawable.btn_closed);
      // Only the look of go changes here; it stays clickable throughout, and onClick does the
      // gating.
      goButton.setTextColor(getResources().getColor(R.color.white));
    }
  }

  /**
   * The positive button retries the overlay request from the anchor view. The negative button is
   * taken as the user stating the permission is already on.
   */
  private void showFloatPermissionDialog(String message, final View anchor) {
    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
      @Override protected void configureDialog(Dialog dialog) {
        dialog.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.configureDialog(dialog);
      }

      @Override public void onNegativeClick(DialogFragmentHelper helper) {
        super.onNegativeClick(helper);
        // The flag must be set before refreshing so the refresh forces floatEnabled true and skips
        // reopening this dialog.
        floatDialogConfirmed = true;
        refreshButtonStates();
      }

      @Override public void onPositiveClick(DialogFragmentHelper helper) {
        super.onPositiveClick(helper);
        // If the request fails, the user's answer is treated as confirmation, the same as the
        // negative button.
        if (!AppUtils.requestOverlayPermission(anchor)) {
          floatDialogConfirmed = true;
          refreshButtonStates();
        }
      }
    };
    builder.setMessage(message).setPositiveText("去开启").setNegativeText("已开启");
    DialogFragmentHelper.newInstance(builder).show(getSupportFragmentManager(), null);
  }

  // 设置ViewPager的Adapter
  public class WelcomePagerAdapter extends PagerAdapter {
    /**
     * Holds the activity's own list, so the adapter and the activity share the same view
     * instances.
     */
    private List<View> pages;

    public WelcomePagerAdapter(List<View> pages) {
      this.pages = pages;
    }

    @Override public int getCount() {
      return pages.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself, so identity comparison is enough.
      return (view == object);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      // The stored view is attached directly. destroyItem must detach it before the pager can
      // attach it again, because a view can have only one parent.
      container.addView(pages.get(position));
      return pages.get(position);
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(pages.get(position));
    }
  }
}
