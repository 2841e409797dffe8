/*
 * Shows a help web page inside a WebFragment under a toolbar, plus a text link that opens a chat
 * client by URI. The back key goes to the fragment's handleBack first, and the activity closes
 * only when that returns false.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.fragment.WebFragment;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.StatusBarUtil;

public class WalletHelperActivity extends BaseActivity {
    private WebFragment helperFragment;
    private TextView customerServiceView;   //点击跳转到QQ客服
    /**
     * Filled from string resources in onCreate; customerName gets "助理客服" appended to the resource
     * text.
     */
    private String wechatId = "";           //加微信客服的微信号
    private String customerName = "";      //微信客服的名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallethelper);
        wechatId = getString(R.string.custom_wechat);
        customerName = getResources().getString(R.string.custom_name) + "助理客服";

        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);

        helperFragment = WebFragment.newInstance("http://h5.app.example/kefu/index.html", "钱包小帮手");
        // helperFragment is assigned here and is dereferenced by onBackPressed.
        getSupportFragmentManager().beginTransaction().add(R.id.container, helperFragment).commit();

        initViews();
    }

    private void initViews() {
        customerServiceView = findViewById(R.id.tv_customer_server);
        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is read from the launching intent on each click, not stored.
                openQq(getIntent().getStringExtra("QQkey"));
            }
        });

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
        if (!helperFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * 调起QQ跳转到客服对话页面
     */
    private boolean openQq(String QQkey) {
        LogUtils.debug("wh$$$", "QQkey：" + QQkey);
        Intent intent = new Intent();
        // A missing or empty key falls back to the group string resource, which is parsed as a URI
        // as it stands.
        if(TextUtils.isEmpty(QQkey)){
            QQkey = getString(R.string.qq_group);
        }
        intent.setData(Uri.parse(QQkey));
        boolean success = true;
        // The intent carries only data and no action; if no app handles the URI, startActivity
        // throws, the exception is caught, and false is returned.
        try {
            startActivity(intent);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
}
