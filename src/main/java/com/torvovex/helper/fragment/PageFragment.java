/*
 * One tab of the rebate order list, bound to a single order status. onCreateView reads the status
 * and the last import time from the arguments and loads the first page. More pages load when the
 * list is scrolled to its end while hasMore is true, and tapping the wait text retries. Each
 * request sends the status as moneytype and pageno + 1, and only a successful reply advances
 * pageno, fills the adapter and decides whether more pages remain.
 */
package com.torvovex.helper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.RebateListAdapter;
import com.torvovex.helper.network.http.RebateListResponse;
import com.torvovex.helper.network.http.RebeateListParams;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.PrefsUtils;

import org.xutils.x;

/**
 * 返利订单列表的一页：只显示一种订单状态（1:有返利, 3:已失效, 5:可提现, 10:导入中, 6:无返利）。
 */
public class PageFragment extends Fragment {
    private int status;
    private long orderServiceTime;
    private ListView listView;
    private TextView waitText;
    private RebateListAdapter adapter;
    private int pageno;     //已显示到第几页
    /**
     * Blocks overlapping requests from repeated scroll callbacks. It is cleared in onFinished,
     * which runs after both success and error.
     */
    private boolean loading = false;
    private boolean hasMore = false;

    /**
     * @param status           订单状态
     * @param orderServiceTime 上次导入时服务器的时间，比它新的订单标为新订单
     */
    public static PageFragment newInstance(Integer status, long orderServiceTime) {
        // The values go through arguments so they survive the system recreating the fragment.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putLong("order_service_time", orderServiceTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        status = getArguments().getInt("status");
        orderServiceTime = getArguments().getLong("order_service_time");
        View view = inflater.inflate(R.layout.fragment_rebate_page, container, false);
        listView = view.findViewById(R.id.list_view);
        // onCreateView runs again whenever the view is rebuilt, while field initialisers run only
        // once per instance, so the paging state is reset here.
        adapter = null;     //重建的页面从第一页加载
        pageno = 0;
        waitText = view.findViewById(R.id.wait_textview);
        waitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitText.setText(R.string.loading_wait);
                loadOrders();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires often. hasMore gates it and loadOrders drops calls while one is
                // loading, so reaching the end asks for one page at a time.
                if (hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadOrders();
                }
            }
        });
        loadOrders();
        return view;
    }

    private void loadOrders() {
        if (loading) {
            return;
        }
        loading = true;
        RebeateListParams params = new RebeateListParams(AppUtils.USER_REBATE_LIST_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.uuid = DeviceIdProvider.getInstance(getActivity()).getDeviceId();
        params.accid = PrefsUtils.getString("user_id", "");
        params.moneytype = status;
        // pageno counts the pages already shown, so the first request asks for page 1.
        params.pageno = pageno + 1;
        x.http().post(params, new SimpleCallback<RebateListResponse>() {
            @Override
            public void onSuccess(RebateListResponse result) {
                // The reply may arrive after the fragment has left its activity, and then no view
                // is touched.
                if (getActivity() == null) {
                    return;
                }
                if (result != null && result.getCode() == 200 && result.data != null && result.data.list != null) {
                    // pageno advances only on a well-formed reply with code 200. A failed page is
                    // requested again on the next scroll or retry.
                    pageno++;
                    if (adapter == null) {
                        adapter = new RebateListAdapter(getActivity(), result.data.list, status, orderServiceTime);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setItems(result.data.list);
                        adapter.notifyDataSetChanged();
                    }
                    // Paging continues only after a non-empty page while fewer rows are shown than
                    // result.data.count. With count 25 and 20 rows shown, another page is
                    // requested; an empty page stops paging.
                    hasMore = result.data.list.size() > 0 && adapter.getCount() < result.data.count;
                    if (adapter.getCount() == 0) {
                        waitText.setText("暂无订单");
                    } else {
                        waitText.setVisibility(View.GONE);
                    }
                } else {
                    waitText.setText(R.string.ptrl_refresh_fail);
                }
            }

            @Override
            public void onFinished() {
                loading = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The wait text shows a failure message and can be tapped to retry.
                super.onError(ex, isOnCallback);
                if (getActivity() != null) {
                    waitText.setText(R.string.ptrl_refresh_fail);
                }
            }
        });
    }
}
