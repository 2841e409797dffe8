package com.common.cliplib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.cliplib.R;
import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.util.TipViewController;

/**
 * 没有悬浮窗权限时显示找到的券
 */
public class CouponActivity extends Activity implements View.OnClickListener {
    private Coupon coupon;
    private TipViewController.APP_TYPE appType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_coupon);
        Bundle bd = getIntent().getExtras();
        coupon = (Coupon) bd.getSerializable("key_coupon");
        appType = (TipViewController.APP_TYPE) bd.getSerializable("key_from_app_type");

        ((TextView) findViewById(R.id.clip_coupon_title)).setText(coupon.getTitle());
        TextView priceText = findViewById(R.id.clip_coupon_price);
        if (!TextUtils.isEmpty(coupon.ulanprice)) {
            priceText.setText("找到 \u00a5" + coupon.ulanprice + " 券！");
        } else {
            priceText.setText("下单后有红包");
        }
        findViewById(R.id.clip_coupon_get).setOnClickListener(this);
        findViewById(R.id.clip_coupon_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_coupon_get) {
            TipViewController.getInstance().openUrl(coupon.getLongurl(), appType);
        }
        finish();
    }
}
