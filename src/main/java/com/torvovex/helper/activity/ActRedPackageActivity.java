/*
 * Shows the user's collected activity red envelopes as a paged list, with a running total above
 * it. The wallet list base calls setupViews once the views exist, then asks buildRequestParams for
 * each page. The callback made here writes the server total into moneyText and passes the page to
 * setListData, or falls back to onLoadFailed.
 */
package com.torvovex.helper.activity;

import android.view.View;

import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.FontCache;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.DayRedEnvelopeAdapter;
import com.torvovex.helper.network.http.ActRedpackageResponse;
import com.torvovex.helper.network.http.RebeateListParams;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.PrefsUtils;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 活动红包记录：领过的全部红包，分页显示，合计栏是红包累计收入。
 */
public class ActRedPackageActivity extends BaseWalletListActivity {

    @Override
    public String getPageTitle() {
        return "活动红包";
    }

    @Override
    protected void setupViews() {
        // The top area is hidden and the total bar shown. The amount starts at 0, formatted by the
        // shared price string, until the first page arrives.
        topLayout.setVisibility(View.GONE);
        totalLayout.setVisibility(View.VISIBLE);
        moneyLabel.setText("累计红包(元)");
        moneyText.setTypeface(FontCache.loadTypeface(this, "fonts/WeChatNum.ttf"));
        moneyText.setText(String.format(getString(R.string.wallet_price_formatter), 0f));
    }

    @Override
    public RequestParams buildRequestParams(int pageno) {
        RebeateListParams params = new RebeateListParams(AppUtils.RED_LIST_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        params.accid = PrefsUtils.getString("user_id", "");
        // The base passes shown pages plus one, so the first request asks for page 1. accid is
        // empty when no user id is stored.
        params.pageno = pageno;
        return params;
    }

    @Override
    public ResponseCallback createCallback() {
        return new ResponseCallback<ActRedpackageResponse>() {
            @Override
            public void onSuccess(ActRedpackageResponse result) {
                // Both branches must reach setListData or onLoadFailed, because those are what
                // clear the base's loading flag. A non-200 code or missing data counts as a
                // failure.
                if (result != null && result.getCode() == 200 && result.data != null) {
                    moneyText.setText(String.format(getString(R.string.wallet_price_formatter), result.data.allcash));
                    setListData(result.data.count, result.data.list);
                } else {
                    onLoadFailed();
                }
            }
        };
    }

    @Override
    public BaseListAdapter createAdapter(List datas) {
        return new DayRedEnvelopeAdapter(this, datas);
    }
}
