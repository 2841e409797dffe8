/*
 * Runs the wallet's paged list screens: a top area and a total bar above a list that grows page by
 * page. onCreate finds the shared views, calls setupViews for subclass setup, then loads page 1.
 * Each request comes from buildRequestParams and is answered by the subclass callback, which must
 * end in setListData or onLoadFailed because only those clear the loading flag. Every page is
 * appended to one datas list that the adapter keeps.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 钱包里分页列表页面的基类（提现记录、活动红包）。页面上方是顶部区域和合计栏，下面是分页列表；
 * 子类给出标题、每页的请求、解析回调和列表适配器，滑到底部时加载下一页。
 */
public abstract class BaseWalletListActivity extends BaseActivity {
    protected View topLayout;
    protected View totalLayout;
    protected TextView moneyLabel;
    protected TextView moneyText;

    private ListView listView;
    private TextView waitText;
    private BaseListAdapter adapter;
    /**
     * Holds all rows shown so far. The adapter is created over this list and later pages are added
     * to it, so it must not be replaced.
     */
    private List datas = new ArrayList();
    private int pageno = 0;     //已显示到第几页
    private boolean loading = false;
    /**
     * Starts false, so the scroll listener cannot request anything before the first page is shown.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list);
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_tv)).setText(getPageTitle());

        topLayout = findViewById(R.id.top_layout);
        totalLayout = findViewById(R.id.total_layout);
        moneyLabel = findViewById(R.id.money_label);
        moneyText = findViewById(R.id.money_text);
        waitText = findViewById(R.id.wait_textview);
        waitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        listView = findViewById(R.id.list_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });

        setupViews();
        loadPage();
    }

    public abstract String getPageTitle();

    /**
     * 控件都已找到之后调用，子类在这里设置顶部区域和合计栏
     */
    protected void setupViews() {
    }

    public abstract RequestParams buildRequestParams(int pageno);

    public abstract ResponseCallback createCallback();

    public abstract BaseListAdapter createAdapter(List datas);

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // A failed page leaves pageno unchanged, so a retry through waitText asks for the same
        // page again.
        x.http().post(buildRequestParams(pageno + 1), createCallback());
    }

    /**
     * 显示下一页数据
     * @param count 全部的条数
     * @param list  这一页的数据
     */
    protected void setListData(int count, List list) {
        loading = false;
        pageno++;
        if (list != null) {
            datas.addAll(list);
        }
        if (adapter == null) {
            adapter = createAdapter(datas);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Paging stops on an empty page or once the rows reach count. With count 25 and pages of
        // 10, it stays true at 10 and 20 rows and becomes false at 25.
        hasMore = list != null && list.size() > 0 && datas.size() < count;
        // waitText is reused here. On an empty result it shows the no-record message and stays
        // visible; otherwise it is hidden.
        if (datas.size() == 0) {
            waitText.setText("暂无记录");
        } else {
            waitText.setVisibility(View.GONE);
        }
    }

    protected void onLoadFailed() {
        loading = false;
        // The failure text is shown even when rows are already listed, and tapping it calls
        // loadPage again.
        waitText.setText(R.string.ptrl_refresh_fail);
        waitText.setVisibility(View.VISIBLE);
    }

    /**
     * 列表请求的回调；类型参数是这个请求的返回类型，请求失败时显示加载失败
     */
    public abstract class ResponseCallback<T> extends SimpleCallback<T> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            onLoadFailed();
        }
    }
}
