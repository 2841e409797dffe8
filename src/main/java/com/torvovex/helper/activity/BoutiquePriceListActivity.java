/*
 * Loads the brand list for the price comparison screen and shows one tab and page per brand.
 * loadBrands posts a request. On a successful non-empty reply, showBrands copies the brands into
 * the list that the pager adapter reads by position. Any other outcome leaves the error text
 * showing as a retry button. The tabs take their titles from the adapter through
 * setupWithViewPager.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.BoutiquePriceFragment;
import com.torvovex.helper.network.http.PriceRatioLogoParams;
import com.torvovex.helper.network.http.PriceRatioLogoResponse;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 深度比价：每个品牌一页比价商品
 */
public class BoutiquePriceListActivity extends BaseActivity {
    private TabLayout tabs;
    private ViewPager viewPager;
    private TextView errorText;
    /**
     * Backing list for the pager adapter. It is filled before the adapter is set, so getCount,
     * getItem and getPageTitle always see the same entries.
     */
    private final List<PriceRatioLogoResponse.PriceRatioLogoModel> brands = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_price_list);
        CategoryDetailActivity.initToolbar(this, getString(R.string.depth_ratio));
        tabs = findViewById(R.id.select_tabs);
        viewPager = findViewById(R.id.select_view_pager);
        errorText = findViewById(R.id.tv_neterror);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBrands();
            }
        });
        loadBrands();
    }

    private void loadBrands() {
        errorText.setText(R.string.loading_wait);
        // The error view shows the wait text while loading and stays visible on failure, where a
        // tap calls loadBrands again. Only showBrands hides it.
        errorText.setVisibility(View.VISIBLE);
        PriceRatioLogoParams params = new PriceRatioLogoParams(AppUtils.PHONE_LOGO_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        x.http().post(params, new SimpleCallback<PriceRatioLogoResponse>() {
            @Override
            public void onSuccess(PriceRatioLogoResponse response) {
                // A 200 code with an empty brand list is handled as a failure, so the pager never
                // gets an adapter with zero pages.
                if (response != null && response.getCode() == 200 && response.data != null && response.data.size() > 0) {
                    showBrands(response.data);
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

    private void showBrands(List<PriceRatioLogoResponse.PriceRatioLogoModel> data) {
        errorText.setVisibility(View.GONE);
        brands.clear();
        brands.addAll(data);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                PriceRatioLogoResponse.PriceRatioLogoModel brand = brands.get(position);
                // Each page fragment is built from its brand's id and the whole brand model.
                return BoutiquePriceFragment.newInstance(brand.brand_id, brand);
            }

            @Override
            public int getCount() {
                return brands.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return brands.get(position).title;
            }
        });
        // This runs after the adapter is set, so the tabs are created from getCount and
        // getPageTitle.
        tabs.setupWithViewPager(viewPager);
    }
}
