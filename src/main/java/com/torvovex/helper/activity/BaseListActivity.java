/*
 * Runs a paged list screen for subclasses that supply a title, a per-page request, a response
 * callback and an adapter. onCreate wires the toolbar, a retry view and a scroll listener, then
 * loads the first page. loadPage posts buildRequestParams(page) with createCallback, and the
 * subclass callback calls showData or showError. The loading flag keeps one request in flight and
 * is cleared only in ListRequestCallback.onFinished, so callbacks must extend that class.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分页列表界面的基类：子类给出标题、请求参数、回调和适配器，基类负责请求、翻页和显示
 */
public abstract class BaseListActivity extends BaseActivity {
    private static final int FIRST_PAGE = 1;

    private ListView listView;
    private TextView errorText;
    private BaseListAdapter adapter;
    /**
     * Next page to request. It starts at 1 and is advanced only by showData, after a non-empty
     * page.
     */
    private int page = FIRST_PAGE;
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_tv)).setText(getPageTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.list_view);
        errorText = findViewById(R.id.tv_neterror);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row becomes visible. Requiring an adapter
                // means scrolling cannot trigger a load before the first page is shown, and the
                // loading guard in loadPage absorbs repeated onScroll calls.
                if (adapter != null && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // errorText serves as both the wait message and the retry button. Its visibility is left
        // unchanged here.
        errorText.setText(R.string.loading_wait);
        x.http().post(buildRequestParams(page), createCallback());
    }

    public abstract String getPageTitle();

    public abstract RequestParams buildRequestParams(int page);

    public abstract ListRequestCallback createCallback();

    public abstract BaseListAdapter createAdapter(List dataList);

    /**
     * 显示一页数据；total 之后或空页之后不再翻页
     */
    protected void showData(int total, List data) {
        if (data == null || data.size() == 0) {
            hasMore = false;
        } else {
            if (adapter == null) {
                adapter = createAdapter(data);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(data);
                adapter.notifyDataSetChanged();
            }
            // This is decided before the increment. With total 3, showing page 1 sets hasMore true
            // and page becomes 2, while showing page 3 gives 3 < 3, which is false.
            hasMore = page < total;
            page++;
        }
        // An empty first page leaves adapter null and shows the no-data text. Once any page is
        // shown, a later empty page only stops paging.
        if (adapter == null) {
            errorText.setText(R.string.list_no_data);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    protected void showError() {
        // The error shows only while nothing is listed. After that a failed page is silent, and a
        // later scroll retries it because hasMore and page are unchanged.
        if (adapter == null) {
            errorText.setText(R.string.ptrl_refresh_fail);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表请求的回调；类型参数是这个请求的返回类型，请求失败时显示错误
     */
    public abstract class ListRequestCallback<T> extends SimpleCallback<T> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            showError();
        }

        @Override
        public void onFinished() {
            loading = false;
        }
    }
}
