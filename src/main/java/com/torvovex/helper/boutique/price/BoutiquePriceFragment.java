/*
 * Shows one brand's price comparison goods in a paged pull-to-refresh list and opens a detail
 * screen for a tapped item. The brand comes from the arguments written by newInstance and read in
 * onActivityCreated, which starts the first load. loadData posts one page request, and its
 * callback decides from isRefreshing, isLoadingMore and whether listAdapter exists whether to
 * replace the rows, append them, show the empty view or show an error. currentPage advances only
 * on a successful page, so every retry, whether a click on the error text or wait layout or a
 * later load-more, asks again for the page that has not yet arrived.
 */
package com.torvovex.helper.boutique.price;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.BoutiquePriceAdapter;
import com.torvovex.helper.adapter.CouponListAdapter;
import com.torvovex.helper.activity.BoutiquePriceDetailActivity;
import com.torvovex.helper.network.http.PriceRatioListParams;
import com.torvovex.helper.network.http.PriceRatioListResponse;
import com.torvovex.helper.network.http.PriceRatioLogoResponse;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.view.PullToRefreshListView;

import java.util.List;

import org.xutils.x;

/**
 * Lists the price comparison goods of one brand, with pull-to-refresh and paging.
 */
public class BoutiquePriceFragment extends Fragment implements PullToRefreshListView.RefreshListener, PullToRefreshListView.RefreshTimeProvider {
    /**
     * Pages are zero-based, and currentPage always holds the next page to request rather than the
     * last one loaded.
     */
    private static final int INITIAL_PAGE = 0;
    private View rootView;
    private Activity activity;
    private PullToRefreshListView refreshListView;
    /**
     * Sent with every request, and multiplied by currentPage to tell when all total_count items
     * are loaded.
     */
    public final int pageSize = 10;

    /**
     * Kept with the cached rootView, so a second onActivityCreated for the same instance does not
     * fetch the first page again.
     */
    private boolean initialized = false;
    private int currentPage = INITIAL_PAGE;
    /**
     * Set by onRefresh and onLoadMore before the request goes out, and read and cleared by the
     * callback to choose its branch.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    /**
     * Null until the first non-empty page arrives; onError uses null to show the full-screen error
     * instead of the footer error.
     */
    private BaseListAdapter listAdapter;

    private LinearLayout netErrorLayout;
    private RelativeLayout waitLayout;
    private ProgressBar waitProgressBar;
    private TextView waitText;
    private LinearLayout emptyView;
    private TextView netErrorText;
    private ImageView toTopView;
    /**
     * Brand id and brand model passed in the arguments.
     */
    private Pair<String, PriceRatioLogoResponse.PriceRatioLogoModel> brandPair;

    /**
     * The keys written here are the ones onActivityCreated reads back, so they must match there.
     */
    public static BoutiquePriceFragment newInstance(String brandId, PriceRatioLogoResponse.PriceRatioLogoModel brand) {
        BoutiquePriceFragment fragment = new BoutiquePriceFragment();
        Bundle args = new Bundle();
        args.putString("key_args_f", brandId);
        args.putSerializable("key_args_s", brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for starting the detail activity and for the footer error view.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!initialized) {
            initialized = true;
            Bundle bundle = getArguments();
            if (bundle != null) {
                // brandPair is set only when arguments exist, and loadData reads brandPair.first,
                // so the fragment needs the arguments that newInstance supplies.
                brandPair = new Pair<>(bundle.getString("key_args_f"), (PriceRatioLogoResponse.PriceRatioLogoModel)bundle.getSerializable("key_args_s"));
            }
            // onActivityCreated runs after onCreateView, so the views found in initViews exist
            // before any callback touches them.
            loadData(INITIAL_PAGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listAdapter != null) {
            // Redraws the existing rows when the fragment comes back into view, without requesting
            // data.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one page of the brand's price comparison list.
     * @param page page to load
     */
    private void loadData(final int page) {
        PriceRatioListParams params = new PriceRatioListParams(AppUtils.GOODS_BY_BRAND_URL);
        params.channel = AppConfig.getChannel();
        params.appid = AppUtils.APP_ID;
        params.brand_id = brandPair.first;
        params.page = page;
        params.pageSize = pageSize;
        // The request is asynchronous; exactly one of onSuccess or onError updates the views
        // later.
        x.http().post(params, new SimpleCallback<PriceRatioListResponse>() {
            @Override
            public void onSuccess(PriceRatioListResponse result) {
                handleResponse(result);
            }

            /**
             * Fills the list from a loaded page, or shows the empty view.
             *
             * @param response loaded page
             */
            public void handleResponse(PriceRatioListResponse response) {
                // The whole response is serialised with Gson only for the log line.
                LogUtils.log("PriceRatioListResponse onSuccess : " + new Gson().toJson(response));
                // A null response leaves every view and flag, including isRefreshing, as it was.
                if (response != null) {
                    netErrorLayout.setVisibility(View.GONE);
                    if (response.getCode() == 200) {
                        final int totalCount = response.total_count;
                        final List<PriceRatioListResponse.PriceRatioListModel> list = response.data;
                        if (list != null && list.size() > 0) {
                            // A refresh replaces the rows with a new adapter instead of appending,
                            // which drops every page loaded before it.
                            if (listAdapter == null || isRefreshing) {
                                listAdapter = new BoutiquePriceAdapter(getActivity(), list);
                                refreshListView.setAdapter(listAdapter);
                                waitLayout.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // the first page is loaded, the next request asks for page 1
                                currentPage = INITIAL_PAGE + 1;
                            } else if (isLoadingMore && list != null) {
                                // currentPage moves on only after the rows are appended, so a
                                // failed load-more asks for the same page next time.
                                listAdapter.appendData(list);
                                listAdapter.notifyDataSetChanged();
                                refreshListView.onLoadMoreComplete();
                                isLoadingMore = false;
                                currentPage++;
                            }

                            // item count above which the "no more data" footer is shown
                            int realSize;
                            if (listAdapter instanceof CouponListAdapter) {
                                realSize = 4;
                            } else {
                                realSize = 9;
                            }
                            // The list has ended once the pages loaded hold totalCount items.
                            // With totalCount 25 and pageSize 10, after pages 0, 1 and 2
                            // currentPage is 3, and 3 * 10 >= 25 turns the footer off; with 20,
                            // after pages 0 and 1, 2 * 10 >= 20 does.
                            if (currentPage * pageSize >= totalCount) {

                                // The label needs more rows than realSize and no refresh in
                                // progress. With 25 items over three pages the count is 25, above
                                // 9, so the label shows. A single short page only loses its
                                // footer.
                                if (currentPage > INITIAL_PAGE && !isRefreshing
                                        && listAdapter.getCount() > realSize ) {
                                    refreshListView.showNoMoreData();
                                }
                                // With the footer off, no further onLoadMore can start until a
                                // refresh turns it back on.
                                refreshListView.setFooterEnabled(false);
                            }
                        } else if (isLoadingMore) {
                            // An empty later page ends paging; the rows loaded stay in view.
                            refreshListView.onLoadMoreComplete();
                            isLoadingMore = false;
                            refreshListView.showNoMoreData();
                            refreshListView.setFooterEnabled(false);
                        } else {
                            // A first page or refresh with no items shows the empty view over the
                            // list.
                            refreshListView.setVisibility(View.VISIBLE);
                            waitLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failing code on the first page leaves nothing to list, so the empty
                        // view is shown. On a later load-more it ends paging instead; a failed
                        // refresh keeps the list and its footer.
                        if (currentPage == INITIAL_PAGE) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                            waitLayout.setVisibility(View.GONE);
                        } else if (isLoadingMore) {
                            refreshListView.onLoadMoreComplete();
                            isLoadingMore = false;
                            refreshListView.showNoMoreData();
                            refreshListView.setFooterEnabled(false);
                        }
                    }

                    // Runs for every non-null response, success or failure, so the pull header
                    // always closes.
                    if (isRefreshing) {
                        refreshListView.onRefreshComplete();
                        isRefreshing = false;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.log("PriceRatioListParams onError : " + throwable);

                // Nothing loaded yet, so the error replaces the whole list. The message depends on
                // whether the device reports any network at all: a fixed text when it does not,
                // the refresh-failure string when it does.
                if (listAdapter == null) {
                    refreshListView.setVisibility(View.GONE);
                    if (NetTools.NET_TYPE.TYPE_NONE == NetTools.getNetType(getActivity())) {
                        waitProgressBar.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.VISIBLE);
                        netErrorText.setText("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u70b9\u51fb\u91cd\u8bd5...");
                    } else {
                        netErrorLayout.setVisibility(View.VISIBLE);
                        waitProgressBar.setVisibility(View.GONE);
                        netErrorText.setText(R.string.ptrl_refresh_fail);
                    }
                } else if (isLoadingMore) {
                    // With rows already shown, only the footer reports the failure. currentPage is
                    // unchanged, so the next load-more retries the same page.
                    refreshListView.showFooterError(activity);
                    isLoadingMore = false;
                }

                if (isRefreshing) {
                    refreshListView.onRefreshComplete();
                    isRefreshing = false;
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance and reused when the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_boutique_price, container, false);
            initViews(rootView);
        }

        // the cached view may still be attached to the previous container
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initViews(View rootView) {

        refreshListView = rootView.findViewById(R.id.coupon_list_refresh_lv);
        // Pulling and the load-more footer start enabled, and this fragment receives both refresh
        // callbacks and the refresh-time query.
        refreshListView.setFooterEnabled(true);
        refreshListView.setPullEnabled(true);
        refreshListView.setRefreshListener(this);
        refreshListView.setRefreshingTime(this);

        netErrorText = rootView.findViewById(R.id.tv_neterror);
        netErrorLayout = rootView.findViewById(R.id.net_error);
        waitLayout = rootView.findViewById(R.id.wait_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        waitProgressBar = rootView.findViewById(R.id.wait_progress_bar);
        waitText = rootView.findViewById(R.id.wait_textview);

        toTopView = rootView.findViewById(R.id.to_top_iv);

        // Only the wait layout is visible until the first response decides what to show.
        refreshListView.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        bindListeners();
    }

    private void bindListeners() {
        // Tapping the error text retries currentPage, which is still 0 if no page has ever loaded.
        netErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitProgressBar.setVisibility(View.VISIBLE);
                waitText.setText(R.string.loading_wait);

                loadData(currentPage);
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row index passes 10, and
                // hides again below that.
                if (firstVisibleItem > 10) {
                    toTopView.setVisibility(View.VISIBLE);
                } else {
                    toTopView.setVisibility(View.GONE);
                }
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into the adapter data. Rows whose url
                // is empty do nothing when tapped.
                PriceRatioListResponse.PriceRatioListModel model = (PriceRatioListResponse.PriceRatioListModel) listAdapter.getData().get(position);
                if (!TextUtils.isEmpty(model.url)) {
                    // An analytics event records the tap, with the item name prefixed by
                    // "parity_".
                    MobclickAgent.onEvent(getActivity(), "bedrock_view ", "parity_" + model.name);
                    // The detail screen receives the url, name, price, picture and red-packet
                    // scheme under the extra keys below.
                    Intent intent = new Intent(activity, BoutiquePriceDetailActivity.class);
                    intent.putExtra("urlstr", model.url);
                    intent.putExtra("name", model.name);
                    intent.putExtra("price", model.price);
                    intent.putExtra("pic", model.product_img);
                    intent.putExtra("scheme_red", model.schemeRedPakage);
                    activity.startActivity(intent);
                }
            }
        });

        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first row without scrolling through the ones in between.
                refreshListView.setSelection(0);
            }
        });

        // The wait layout doubles as a retry button and reloads the same page as the error text
        // does.
        waitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waitProgressBar.setVisibility(View.VISIBLE);
                waitText.setText(R.string.loading_wait);
                loadData(currentPage);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The flag is set before the request so the callback replaces rather than appends. The
        // footer is re-enabled and the no-more label hidden immediately, before the response,
        // because the new data may have more pages.
        isRefreshing = true;
        loadData(INITIAL_PAGE);
        refreshListView.hideNoMoreData();
        refreshListView.setFooterEnabled(true);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; the callback appends it and clears the flag.
        isLoadingMore = true;
        loadData(currentPage);
    }

    @Override
    public String getRefreshTime() {
        // Always returns the same fixed string as the refresh time.
        return "1";
    }
}
