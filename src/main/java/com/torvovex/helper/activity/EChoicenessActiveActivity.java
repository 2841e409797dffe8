/*
 * Shows an activity's products in two steps. It first asks the server which activity code and
 * category belong to the label from the intent, then places a CouponListFragment built from that
 * reply. Until the fragment is placed, the error text serves as wait message and retry button.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.CouponListFragment;
import com.torvovex.helper.network.data.CouponListModel;
import com.torvovex.helper.network.http.EChoicenClassifyParams;
import com.torvovex.helper.network.http.EChoicenClassifyResponse;
import com.torvovex.helper.utils.AppUtils;

import org.xutils.x;

/**
 * 精选活动：按活动标签取得活动的分类，再列出活动商品
 */
public class EChoicenessActiveActivity extends BaseActivity {
    private String label;
    private String title;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echoiceness_active);
        label = getIntent().getStringExtra("label");
        title = getIntent().getStringExtra("title");
        CategoryDetailActivity.initToolbar(this, title);
        errorText = findViewById(R.id.tv_neterror);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadClassify();
            }
        });
        loadClassify();
    }

    private void loadClassify() {
        errorText.setText(R.string.loading_wait);
        errorText.setVisibility(View.VISIBLE);
        EChoicenClassifyParams params = new EChoicenClassifyParams(AppUtils.PROMO_CATS_URL);
        params.setAct(label);
        x.http().get(params, new SimpleCallback<EChoicenClassifyResponse>() {
            @Override
            public void onSuccess(EChoicenClassifyResponse response) {
                // Success is judged by isState alone. The act and cat from the reply, not the
                // original label, go into the list model.
                if (response != null && response.isState()) {
                    errorText.setVisibility(View.GONE);
                    // commitAllowingStateLoss lets the fragment be placed even if the reply
                    // arrives after the activity has saved its state. replace keeps a repeated
                    // load from stacking fragments.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, CouponListFragment.newInstance(title,
                                    new CouponListModel(0, response.getAct(), response.getCat()), true))
                            .commitAllowingStateLoss();
                } else {
                    errorText.setText(R.string.ptrl_refresh_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                errorText.setText(R.string.ptrl_refresh_fail);
            }
        });
    }
}
