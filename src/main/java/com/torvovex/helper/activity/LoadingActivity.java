/*
 * Routes app start. If the welcome-shown preference is true it opens the main screen, otherwise
 * the welcome screen, and it finishes itself in both cases so back never returns here.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.os.Bundle;

import com.common.cliplib.util.PrefsStore;

/**
 * 启动页：首次启动进入欢迎页，之后直接进入主界面
 */
public class LoadingActivity extends BaseActivity {
    public static final String WELCOME_SHOWN_KEY = "welcome_shown";
    public static final String KEY_GUIDE_ENABLED = "guide_enabled";
    public static final String KEY_CLICK_ENABLED = "click_enabled";
    public static final String KEY_TRANSLUCENT_STATUS_BAR = "translucent_status_bar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key counts as false, so a fresh install goes to the welcome screen.
        if (PrefsStore.getBoolean(WELCOME_SHOWN_KEY, false)) {
            MainActivity.start(this);
        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
    }
}
