/*
 * Fills the paged list base with the user's coupon claim records. Each page request carries the
 * page number, the stored user id, the device id and the push registration id. The reply goes to
 * showData or showError.
 */
package com.torvovex.helper.activity;

import com.common.cliplib.util.DeviceIdProvider;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.CouponHistoryAdapter;
import com.torvovex.helper.network.http.CouponHistoryParams;
import com.torvovex.helper.network.http.CouponHistoryRes;
import com.torvovex.helper.utils.PrefsUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 领券记录
 */
public class CouponsHistoryListActivity extends BaseListActivity {

    @Override
    public String getPageTitle() {
        return "领券记录";
    }

    @Override
    public RequestParams buildRequestParams(int page) {
        CouponHistoryParams params = new CouponHistoryParams("http://api.shop-assist.example/api.php");
        params.setAction("couponLogList");
        params.setPage(page);
        // user_id is empty when no login has been stored, and the request is still sent with that
        // empty value.
        params.setAccid(PrefsUtils.getString("user_id", ""));
        params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        return params;
    }

    @Override
    public ListRequestCallback createCallback() {
        return new ListRequestCallback<CouponHistoryRes>() {
            @Override
            public void onSuccess(CouponHistoryRes result) {
                handleResponse(result);
            }

            private void handleResponse(CouponHistoryRes result) {
                // Failures show an error only while nothing is listed yet. The base callback's
                // onFinished clears the loading flag.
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
        return new CouponHistoryAdapter(this, dataList);
    }
}
