/*
 * Shows a paged list of withdrawal records with a running total above it, built on the base wallet
 * list screen through its hooks. setupViews fills the total area with a value passed in by the
 * starting Intent. buildRequestParams builds the request for each page number. The callback from
 * createCallback replaces that total with the server's figure and hands the page's rows to
 * setListData, and the base class shows them through the adapter from createAdapter.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.view.View;

import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.FontCache;
import com.google.gson.Gson;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.WithdrawalsAdapter;
import com.torvovex.helper.network.http.RebeateListParams;
import com.torvovex.helper.network.http.WithdrawalsResponse;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;

import java.util.List;

import org.xutils.http.RequestParams;

public class WithdrawalsActivity extends BaseWalletListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "提现记录";

    }

    @Override
    protected void setupViews() {
        // The top layout and the divider view are hidden and the total area is shown, so only the
        // summary figure sits above the list.
        topLayout.setVisibility(View.GONE);
        totalLayout.setVisibility(View.VISIBLE);
        moneyLabel.setText("累计提现(元)");

        findViewById(R.id.driver).setVisibility(View.GONE);

        moneyText.setTypeface(FontCache.loadTypeface(this, "fonts/WeChatNum.ttf"));
        // Until the first response arrives, the total comes from the float extra user_get_money,
        // or 0 when that extra is missing, formatted with wallet_price_formatter.
        moneyText.setText(String.format(getString(R.string.wallet_price_formatter), getIntent().getFloatExtra("user_get_money", 0f)));

    }

    @Override
    public RequestParams buildRequestParams(int pageno) {
        RebeateListParams params = new RebeateListParams(AppUtils.USER_PAY_LIST_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        params.accid = PrefsUtils.getString("user_id", "");
        // pageno is the only field that changes between pages; accid falls back to an empty string
        // when no user_id is stored.
        params.pageno = pageno;
        LogUtils.debug("wh###", "提现记录：" + params.toString());
        return params;
    }


    @Override
    public ResponseCallback createCallback() {
        return new ResponseCallback<WithdrawalsResponse>() {
            @Override
            public void onSuccess(WithdrawalsResponse data) {
                handleResponse(data);
            }

            public void handleResponse(WithdrawalsResponse datas) {
                if (datas != null) {
                    LogUtils.debug("wh###", "提现记录：" + new Gson().toJson(datas));
                    // Only code 200 counts as success and any other code goes to onLoadFailed,
                    // while a null response changes nothing on screen.
                    if (datas.getCode() == 200) {

                        //设置值
                        moneyText.setTypeface(FontCache.loadTypeface(WithdrawalsActivity.this, "fonts/WeChatNum.ttf"));
                        moneyText.setText(String.format(getString(R.string.wallet_price_formatter), datas.data.money));

                        // count is the total number of records and list holds this page's rows;
                        // both are handed to the base class.
                        setListData(datas.data.count, datas.data.list);


                    } else {
                        onLoadFailed();
                    }
                }

            }
        };
    }


    @Override
    public BaseListAdapter createAdapter(List datas) {
        // The raw List is passed straight through, so its items must be of the type
        // WithdrawalsAdapter expects.
        return new WithdrawalsAdapter(WithdrawalsActivity.this, datas);
    }
}
