/*
 * Shows the user agreement page in a WebFragment under a toolbar, with a white status bar
 * placeholder added over the decor view. The back key goes to the fragment first, and the screen
 * closes only when the fragment does not use it.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.torvovex.helper.R;
import com.torvovex.helper.fragment.WebFragment;
import com.torvovex.helper.utils.StatusBarUtil;

/**
 * 用户协议，网页显示在WebFragment里
 */
public class HelperUserActivity extends BaseActivity {
    public static final String USER_AGREEMENT_URL = "http://h5.app.example/agreement/index.html";
    private WebFragment agreementFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_user);
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);

        agreementFragment = WebFragment.newInstance(USER_AGREEMENT_URL, getString(R.string.person_user_agreement));
        getSupportFragmentManager().beginTransaction().add(R.id.container, agreementFragment).commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true means the fragment used the back press, so the activity stays
        // open. agreementFragment is set in onCreate, before any back press can arrive.
        if (!agreementFragment.handleBack()) {
            super.onBackPressed();
        }
    }
}
