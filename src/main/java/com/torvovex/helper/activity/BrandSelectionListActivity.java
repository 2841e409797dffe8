/*
 * Fills the paged list base with brand selection coupons. Each page is requested with the
 * brandSelect action and its page number, and the reply goes to showData with its total or to
 * showError.
 */
package com.torvovex.helper.activity;

import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.CouponAdapter;
import com.torvovex.helper.network.http.BrandSelectParams;
import com.torvovex.helper.network.http.CouponSelectResponse;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 品牌精选
 */
public class BrandSelectionListActivity extends BaseListActivity {

    @Override
    public String getPageTitle() {
        return "品牌精选";
    }

    @Override
    public RequestParams buildRequestParams(int page) {
        BrandSelectParams params = new BrandSelectParams("http://api.shop-assist.example/api.php");
        params.setAction("brandSelect");
        params.page = page;
        return params;
    }

    @Override
    public ListRequestCallback createCallback() {
        return new ListRequestCallback<CouponSelectResponse>() {
            @Override
            public void onSuccess(CouponSelectResponse result) {
                handleResponse(result);
            }

            private void handleResponse(CouponSelectResponse result) {
                // A null or unsuccessful result shows an error only while the list is empty. The
                // base clears its loading flag in onFinished either way.
                if (result != null && result.isSuccess()) {
                    showData(result.getTotal(), result.getData());
                } else {
                    showError();
                }
            }
        };
    }

    @Override
    public BaseListAdapter createAdapter(List dataList) {
        return new CouponAdapter(this, dataList);
    }
}
