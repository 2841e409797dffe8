package com.torvovex.helper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.utils.ShareManager;

/**
 * 火炬红包的提示：解锁、点亮需分享到朋友圈，没有口令时只提示
 */
public class TorchLightActivity extends BaseActivity {
    public static final String KEY_TIP_FOR = "key_tip_for";
    public static final String KEY_HONGBAO_NUM = "key_hongbao_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch_light);
        final String tip = getIntent().getStringExtra(KEY_TIP_FOR);
        int num = getIntent().getIntExtra(KEY_HONGBAO_NUM, 0);

        TextView tipText = (TextView) findViewById(R.id.torch_tip);
        TextView shareButton = (TextView) findViewById(R.id.torch_share);
        if ("unlock".equals(tip)) {
            tipText.setText(getString(R.string.torch_tip_unlock, num));
        } else if ("light".equals(tip)) {
            tipText.setText(R.string.torch_tip_light);
        } else {
            tipText.setText(R.string.torch_tip_no_data);
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareManager(TorchLightActivity.this).shareKeyword(tip, null);
            }
        });
        findViewById(R.id.torch_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
