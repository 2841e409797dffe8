/*
 * Fills a paged list screen with the user's saved buy-list entries by supplying BaseListActivity
 * with a page title, a request for each page, a reply callback and a row adapter. Each request
 * carries the stored user id, a device id and the push registration id along with the page number.
 * A successful reply passes its total and items to showData, an unsuccessful one calls showError,
 * and createAdapter wraps the items in a CouponHistoryAdapter2.
 */
package com.torvovex.helper.activity;

import com.google.gson.Gson;
import com.common.cliplib.util.DeviceIdProvider;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.CouponHistoryAdapter2;
import com.torvovex.helper.network.http.CouponHistoryParams;
import com.torvovex.helper.network.http.ListCollectRes;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 收藏的必买清单
 */
public class NecessaryBuyCollectionListActivity extends BaseListActivity {

    @Override
    public String getPageTitle() {
        return "清单收藏";
    }

    @Override
    public RequestParams buildRequestParams(int page) {
        CouponHistoryParams params = new CouponHistoryParams("http://api.shop-assistant-api.example/api.php");
        params.setAction("buyArticleLogList");
        params.setPage(page);
        //accid
        params.setAccid(PrefsUtils.getString("user_id",""));
        // Identifies this device and its push registration to the server alongside the account id.
        params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        return params;
    }

    @Override
    public ListRequestCallback createCallback() {
        return new ListRequestCallback<ListCollectRes>() {

            @Override
            public void onSuccess(ListCollectRes result) {
                handleResponse(result);
            }

            private void handleResponse(ListCollectRes result) {
                // A null result is ignored: neither showData nor showError runs, so the list keeps
                // its current state.
                if(result != null){
                    // Dumps the whole reply as JSON for debugging before checking it.
                    LogUtils.log("wh###","收藏清单："+new Gson().toJson(result));

                    if (result.isSuccess()){
                        showData(result.getTotal(), result.getData());
                    }else{
                        showError();
                    }
                }
            }
        };
    }

    @Override
    public BaseListAdapter createAdapter(List dataList) {
        return new CouponHistoryAdapter2(this,dataList);
    }

}
