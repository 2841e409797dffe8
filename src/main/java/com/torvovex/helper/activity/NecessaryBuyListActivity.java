/*
 * Fills a paged list screen with buy-list articles by giving BaseListActivity a title, a request
 * for each page, a reply callback and a BuyArticleAdapter2 for the rows. Unlike the saved-list
 * screen, the request carries only the action and the page number, with no user or device fields.
 */
package com.torvovex.helper.activity;

import com.google.gson.Gson;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.BuyArticleAdapter2;
import com.torvovex.helper.network.http.BuyArticleParms;
import com.torvovex.helper.network.http.BuyArticleResponse;
import com.torvovex.helper.utils.LogUtils;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 必买清单
 */
public class NecessaryBuyListActivity extends BaseListActivity {

    @Override
    public String getPageTitle() {
        return "必Buy清单";
    }

    @Override
    public RequestParams buildRequestParams(int page) {
        BuyArticleParms param = new BuyArticleParms("http://api.shop-assistant-api.example/api.php");
        param.setAction("buyArticle");
        // The page number is set directly on a public field instead of through a setter.
        param.page = page;
        return param;
    }

    @Override
    public ListRequestCallback createCallback() {
        return new ListRequestCallback<BuyArticleResponse>() {
            @Override
            public void onSuccess(BuyArticleResponse result) {
                handleResponse(result);
            }

            private void handleResponse(BuyArticleResponse response) {
                // A null response is ignored: neither showData nor showError is called.
                if(response != null){
                    LogUtils.log("wh###","必BUy清单："+new Gson().toJson(response));

                    if (response.isSuccess()){
                        // Total and items are read from public fields of the response.
                        showData(response.total, response.data);
                    }else{
                        showError();
                    }
                }
            }
        };
    }

    @Override
    public BaseListAdapter createAdapter(List dataList) {
        return new BuyArticleAdapter2(this,dataList);
    }
}
