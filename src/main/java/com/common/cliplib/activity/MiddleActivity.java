package com.common.cliplib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.cliplib.util.TipViewController;

/**
 * 中转界面：部分机型不允许从后台直接打开其他应用，由这里在淘宝（或fromAppType对应的应用）中打开券链接后关闭
 */
public class MiddleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            TipViewController.APP_TYPE type = (TipViewController.APP_TYPE) getIntent().getSerializableExtra("fromAppType");
            try {
                // 从悬浮球打开的链接与直接打开时一样带上固定参数
                Intent intent = Intent.parseUri(getIntent().getBooleanExtra("isFromTb", false) ? url : url + "&ky=AciHpe",
                        Intent.URI_INTENT_SCHEME);
                intent.setPackage("com.taobao.taobao");
                if (type == TipViewController.APP_TYPE.TM) {
                    intent.setPackage("com.tmall.wireless");
                } else if (type == TipViewController.APP_TYPE.TB_LITE) {
                    intent.setPackage("com.taobao.htao.android");
                } else if (type == TipViewController.APP_TYPE.TB_TEJIA) {
                    intent.setPackage("com.taobao.litetao");
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
