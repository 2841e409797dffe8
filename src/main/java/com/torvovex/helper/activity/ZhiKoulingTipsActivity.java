/*
 * Shows a tip screen with a fixed message below a status bar view tinted with the primary color.
 * Both the button and the image close it through the shared onClick. Back does nothing. Every
 * close goes through the overridden finish, so each one fades out.
 */
package com.torvovex.helper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cliplib.util.StatusBarUtil;
import com.torvovex.helper.R;

public class ZhiKoulingTipsActivity extends Activity implements View.OnClickListener {
    private Button welfareButton;
    private ImageView giveUpView;
    private boolean tipShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The status bar view is added to the window's decor view before the layout is set, and it
        // is tinted with the primary color.
        StatusBarUtil.addStatusBarView(this, (ViewGroup) this.getWindow().getDecorView(), true, R.color.colorPrimary);
        this.setContentView(R.layout.activity_zhikouling_tips);
        welfareButton = findViewById(R.id.have_welfare_get_welfare);
        giveUpView = findViewById(R.id.have_welfare_give_up);
        welfareButton.setOnClickListener(this);
        giveUpView.setOnClickListener(this);
        TextView welfareText = findViewById(R.id.have_welfare_text);
        welfareText.setText("恭喜您\n获得一个支付红包");
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, because both registered views do the same thing and
        // close the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the tip can only be closed through its buttons
    }

    @Override
    public void finish() {
        super.finish();
        // Calling this right after super.finish applies the fade to this closing, and because
        // finish is overridden every close path gets it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
