/*
 * Shows a dialog-style screen that plays a guide GIF loaded with Glide and closes, with a fade,
 * when its button is tapped. The boolean extra read in onCreate is kept in a field so that
 * onDestroy can send a broadcast only when the screen was opened as part of the guide flow.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvovex.helper.R;

/**
 * 手动引导弹窗，展示引导GIF动画
 * 引导流程中关闭时发送广播
 */
public class ManualGuideDialogActivity extends BaseActivity {

    /**
     * Intent extra key; when the extra is absent, the screen is treated as outside the guide flow.
     */
    public static final String IS_GUIDE_EXTRA = "is_guide";

    private boolean isGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Kept in a field because onDestroy reads it again to decide whether to broadcast.
        isGuide = intent.getBooleanExtra(IS_GUIDE_EXTRA, false);
        if (isGuide) {
            //引导流程中点击外部不关闭
            setFinishOnTouchOutside(false);
        }else {
            setFinishOnTouchOutside(true);
        }

        setTheme(R.style.ManualGuideTheme);
        setContentView(R.layout.activity_guide_dialog);

        ImageView iv = findViewById(R.id.gif_iv);

        // Both placeholder and error are a transparent drawable, so a slow or failed load leaves
        // the image area empty; SOURCE keeps the downloaded original on disk for later openings.
        Glide.with(this)
                .load("https://media.shop-assistant.example/public/static/images/manual_guide.gif")
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv);

        findViewById(R.id.gif_get_it_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Runs however the screen closes: the button, the back key, or an outside tap, which is
        // allowed only outside the guide flow.
        if (isGuide) {
            //发送广播
            Intent intent = new Intent();
            intent.setAction("com.android.action.SHOW_TAOBAO_GUIDE");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default closing animation with a fade; it must come right after
        // super.finish to affect this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
