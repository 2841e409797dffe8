/*
 * Shows a dialog-style screen with a new-user red packet amount, which arrives as a string extra.
 * It offers a jump to ActRedPackageActivity or a cancel, and closes with a fade either way.
 */
package com.torvovex.helper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.cliplib.util.FontCache;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;

public class NewUserRpByShareActivity extends BaseActivity {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers launch this from a non-activity context, such as an
     * application context.
     */
    public static void start(Context context, String price) {
        Intent intent = new Intent(context, NewUserRpByShareActivity.class);
        intent.putExtra("price", price);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not finish it; it closes through the buttons or Back.
        setFinishOnTouchOutside(false);
        // The theme is set before setContentView, so the layout inflates with it.
        setTheme(R.style.ManualGuideTheme);

        setContentView(R.layout.activity_newuser_rp_byshare);

        TextView priceTv = findViewById(R.id.red_price);
        priceTv.setTypeface(FontCache.loadTypeface(this, "fonts/WeChatNum.ttf"));
        // The price text is shown exactly as passed, in the bundled number font.
        priceTv.setText(getIntent().getStringExtra("price"));

        findViewById(R.id.go_to_welfware).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the welfare screen and finishes this one, so it does not stay on the back
                // stack.
                Intent intent = new Intent(NewUserRpByShareActivity.this, ActRedPackageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MobclickAgent.onEvent(this, "newredbag_view");
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including Back, goes through finish and so fades.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
