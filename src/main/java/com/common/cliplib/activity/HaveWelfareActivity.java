package com.common.cliplib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.cliplib.R;

/**
 * 提示找到的福利数（find_count）
 */
public class HaveWelfareActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_welfare);
        int count = getIntent().getIntExtra("find_count", 0);
        ((TextView) findViewById(R.id.have_welfare_text)).setText("已为您找到" + count + "个福利");
        findViewById(R.id.have_welfare_get_welfare).setOnClickListener(this);
        findViewById(R.id.have_welfare_give_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
