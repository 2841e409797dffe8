/*
 * Shows three pages (coupon info, recommendations and tools). All three are added to one container
 * at creation, then switched by showing one and hiding the other two. The tab views and the
 * fragments are parallel arrays indexed 0 to 2, and clicking a tab finds its index and calls
 * select. The coupon from the intent, plus whether the previous foreground app was one of three
 * listed packages, go only to the first page.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.common.cliplib.network.data.Coupon;
import com.torvovex.helper.R;
import com.torvovex.helper.couponinfo.CouponInfoFragment;
import com.torvovex.helper.couponinfo.ShortcutRecommendFragment;
import com.torvovex.helper.couponinfo.ShortcutToolsFragment;
import com.torvovex.helper.view.ScTabIconView;

/**
 * 快捷页：点击悬浮球打开，分商品（券和历史价格）、推荐、工具三页
 * extras：coupon 查到的券，mlastpkg 打开前的前台应用，isFirst 是否第一次找到券
 */
public class ShortcutActivity extends BaseActivity implements View.OnClickListener {
    private ScTabIconView[] tabs;
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        Coupon coupon = (Coupon) getIntent().getSerializableExtra("coupon");
        String lastPkg = getIntent().getStringExtra("mlastpkg");
        // A null or any other package gives false; the three names are compared exactly.
        boolean isInTaobao = "com.taobao.taobao".equals(lastPkg) || "com.tmall.wireless".equals(lastPkg)
                || "com.taobao.litetao".equals(lastPkg);
        boolean isFirst = getIntent().getBooleanExtra("isFirst", false);

        tabs = new ScTabIconView[]{findViewById(R.id.sc_tab_info),
                findViewById(R.id.sc_tab_recm), findViewById(R.id.sc_tab_tool)};
        int[] titles = {R.string.sc_tab_info, R.string.sc_tab_recm, R.string.sc_tab_tool};
        int[] icons = {R.drawable.sc_tab_info, R.drawable.sc_tab_recm, R.drawable.sc_tab_tool};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTitle(getString(titles[i]));
            tabs[i].setIcon(icons[i]);
            tabs[i].setOnClickListener(this);
        }
        fragments = new Fragment[]{CouponInfoFragment.newInstance(coupon, isInTaobao, isFirst),
                ShortcutRecommendFragment.newInstance(), ShortcutToolsFragment.newInstance()};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.sc_container, fragments[0])
                .add(R.id.sc_container, fragments[1])
                .add(R.id.sc_container, fragments[2])
                .commitNow();
        select(0);
    }

    /**
     * Moves the tab indicator and shows fragments[index]; the modulo picks the other two pages, so
     * index 2 hides 0 and 1. This relies on there being exactly three fragments.
     */
    private void select(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setIndiVisi(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        getSupportFragmentManager().beginTransaction()
                .show(fragments[index])
                .hide(fragments[(index + 1) % 3])
                .hide(fragments[(index + 2) % 3])
                .commit();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Compares against the tab views by reference; a view that is not one of them selects
            // nothing.
            if (tabs[i] == v) {
                select(i);
            }
        }
    }
}
