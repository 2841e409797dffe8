/*
 * Lists the goods the user has subscribed to for price-drop alerts, built on BaseListActivity's
 * paging. For each page it supplies the request params and a callback that turns the response into
 * rows. It also supplies a CouponHistoryAdapter, so subscribed goods reuse the coupon-history row
 * layout.
 */
package com.torvovex.helper.activity;

import com.common.cliplib.util.DeviceIdProvider;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.CouponHistoryAdapter;
import com.torvovex.helper.network.data.CouponHistoryModel;
import com.torvovex.helper.network.data.SubscribeGoodsModel;
import com.torvovex.helper.network.http.CouponHistoryParams;
import com.torvovex.helper.network.http.SubscribeGoodsRes;
import com.torvovex.helper.utils.PrefsUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 订阅降价的商品
 */
public class SubscribeProListActivity extends BaseListActivity {

    @Override
    public String getPageTitle() {
        return "降价订阅";
    }

    @Override
    public RequestParams buildRequestParams(int page) {
        // Along with the page number, the request carries the stored account id (an empty string
        // when none), the device id and the push registration id.
        CouponHistoryParams params = new CouponHistoryParams("http://api.shop-assist.example/api.php");
        params.setAction("itemList");
        params.setPage(page);
        params.setAccid(PrefsUtils.getString("user_id", ""));
        params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        return params;
    }

    @Override
    public ListRequestCallback createCallback() {
        return new ListRequestCallback<SubscribeGoodsRes>() {
            @Override
            public void onSuccess(SubscribeGoodsRes result) {
                handleResponse(result);
            }

            private void handleResponse(SubscribeGoodsRes result) {
                // A null body and a body that reports failure both go to showError; otherwise the
                // total and the converted rows go to showData.
                if (result != null && result.isSuccess()) {
                    showData(result.getTotal(), toHistoryModels(result.getData()));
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

    /**
     * 订阅商品按领券记录的样式显示，降价金额显示在券的位置
     */
    private List<CouponHistoryModel> toHistoryModels(List<SubscribeGoodsModel> goods) {
        // A null goods list yields an empty list, never null.
        List<CouponHistoryModel> models = new ArrayList<>();
        if (goods != null) {
            for (SubscribeGoodsModel item : goods) {
                // itemid must hold a decimal long for Long.parseLong; cutPrice fills the slot that
                // the coupon amount takes in history rows.
                CouponHistoryModel model = new CouponHistoryModel(Long.parseLong(item.itemid), item.image, item.name, item.cutPrice, item.price, item.h5, item.longurl);
                // Fields the constructor does not take are copied across one by one.
                model.last_price = item.last_price;
                model.rebate_price = item.rebate_price;
                model.history_price = item.history_price;
                model.m = item.m;
                models.add(model);
            }
        }
        return models;
    }
}
