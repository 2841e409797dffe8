/*
 * Shows one category's coupons in a CouponListFragment, titled from the intent. initToolbar also
 * sets up the toolbar for other screens in this package.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.CouponListFragment;
import com.torvovex.helper.network.data.CouponListModel;

/**
 * 分类详情：按传入的分类显示优惠券列表
 */
public class CategoryDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // A missing cat extra becomes 0 and is passed as the string "0" in the list model.
        int cat = getIntent().getIntExtra("cat", 0);
        String title = getIntent().getStringExtra("title");
        initToolbar(this, title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CouponListFragment.newInstance(title, new CouponListModel(0, String.valueOf(cat)), true))
                .commit();
    }

    /**
     * Needs a content view with toolbar and toolbar_tv, so call it after setContentView. The
     * support title is cleared so only toolbar_tv shows the title, and the back arrow finishes the
     * given activity.
     */
    static void initToolbar(final BaseActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("");
        ((TextView) activity.findViewById(R.id.toolbar_tv)).setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
