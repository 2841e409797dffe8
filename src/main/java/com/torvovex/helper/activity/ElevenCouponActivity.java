/*
 * Shows all coupons of the eleven list in a CouponListFragment, reusing the category detail layout
 * and toolbar setup. Unlike the category screen, it passes false as the fragment's last argument.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;

import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.CouponListFragment;
import com.torvovex.helper.network.data.CouponListModel;

/**
 * 双十一优惠券：全部优惠券的单列列表
 */
public class ElevenCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        String title = getString(R.string.eleven_coupon_title);
        CategoryDetailActivity.initToolbar(this, title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CouponListFragment.newInstance(title, new CouponListModel(0, "eleven"), false))
                .commit();
    }
}
