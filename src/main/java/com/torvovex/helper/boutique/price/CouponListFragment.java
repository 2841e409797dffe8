/*
 * Shows one tab of coupon items in a pull-to-refresh list, loading pages over HTTP and showing
 * them as single rows or as pairs for a two-column card layout. The type of the model passed in
 * picks the request: a rotation through fixed category ids with a page count per category, a
 * category-and-label listing, or a keyword search. loadPage sends the request, and the shared
 * couponCallback uses the adapter and the isRefreshing and isLoadingMore flags to decide whether
 * to build, replace or append list data, then advances the page counter and turns off the footer
 * after the last page. For the rotating type the first answer is cached in preferences and shown
 * on the next start, and each loaded page sets red-packet flags on random items again. A label
 * row, fetched only for type 1, restarts the list from page one when a label is tapped.
 */
package com.torvovex.helper.boutique.price;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AppGlobals;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.adapter.BaseListAdapter;
import com.torvovex.helper.adapter.CouponListAdapter;
import com.torvovex.helper.adapter.CouponListAdapter2;
import com.torvovex.helper.adapter.TagAdapter;
import com.torvovex.helper.activity.BoutiquePriceDetailActivity;
import com.torvovex.helper.network.data.CouponListModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.CouponnLabelModel;
import com.torvovex.helper.network.data.SelectBannerModel;
import com.torvovex.helper.network.http.CouponLabelResponse;
import com.torvovex.helper.network.http.CouponParams;
import com.torvovex.helper.network.http.CouponResponse;
import com.torvovex.helper.network.http.EncryptCommonParams;
import com.torvovex.helper.network.http.NewCouponParms;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.NetApi;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.view.HorizontalListView;
import com.torvovex.helper.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * onRefresh and onLoadMore only set a mode flag and call loadPage; the shared response callback
 * reads those flags and the adapter field, so the flags must be set before the request goes out.
 */
public class CouponListFragment extends Fragment implements PullToRefreshListView.RefreshListener, PullToRefreshListView.RefreshTimeProvider {

    /**
     * Argument keys written by newInstance and read back once in onActivityCreated.
     */
    public static final String KEY_ARGS_FIRST = "key_args_f";
    public static final String KEY_ARGS_SECOND = "key_args_s";
    public static final String IS_ELEVEN = "is_eleven";
    public static final String IS_CARD = "is_card";
    public static final String SEARCH_CAT = "search_cat";
    public static final String IS_SEARCH = "issearch";
    public boolean isCard = true;//默认是每个page是双列
    public boolean isSearch = false;
    /**
     * This overload never stores IS_SEARCH, so Bundle.getBoolean returns false for it and the
     * label row is requested on start.
     */
    public static CouponListFragment newInstance(String name, CouponListModel pair, boolean isCard) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_FIRST, name);
        args.putSerializable(KEY_ARGS_SECOND, pair);
        args.putBoolean(IS_CARD, isCard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A true isSearch skips the label request both on start and when the reload button is tapped.
     */
    public static CouponListFragment newInstance(String name, CouponListModel pair, boolean isCard, boolean isSearch) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_FIRST, name);
        args.putSerializable(KEY_ARGS_SECOND, pair);
        args.putBoolean(IS_CARD, isCard);
        args.putBoolean(IS_SEARCH,isSearch);
        fragment.setArguments(args);
        return fragment;
    }

    private Activity activity;
    private PullToRefreshListView listView;
    /**
     * Rows per server page. The last page is taken as total / PAGE_SIZE + 1, and the same size
     * sets the width of each red-packet block.
     */
    public final int PAGE_SIZE = 20;

    private ImageView toTopView;
    private HorizontalListView tagListView;

    /** 主页面列表适配器 */
    private BaseListAdapter adapter;

    /**
     * 列表为空显示
     */
    private RelativeLayout waitLayout;
    private ProgressBar waitProgress;
    private TextView waitText;
    private ImageView waitImage;
    private TextView reloadButton;


    //页面头
    private LinearLayout productLayout;
    private TextView productTitleView;
    private ImageView productImage;
    private TextView productName;
    private TextView standardsCountView;
    private TextView shopCountView;
    private TextView discountView;
    private View divider;
    private TextView priceView;
    /**
     * Guards the one-time setup in onActivityCreated, which can run again for the same instance
     * when its view is rebuilt.
     */
    private boolean initialized = false;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    /**
     * For types 0 to 3 this is the next page to request: it becomes 2 once page 1 has built the
     * adapter, and each later refresh or load-more adds one. For the rotating type it copies
     * pageMap's value for the current category.
     */
    private int pageIndex = FIRST_PAGE_INDEX;//当前也页
    private View rootView;

    //标签列表数据
    private List<CouponnLabelModel> tagList = new ArrayList<>();
    //标签适配器
    private TagAdapter tagAdapter;
    //标签点击后的当前标签
    public String currentLabel = "";
    //标题点击后的标签名称
    private String selectedTag;
    //加载数据类型
    // -1: recommend/index?cat=x 轮询分类
    // 0、1: recommend/new_index?cat=x&label=y
    // 2: index/search 关键词搜索
    // 3: index/search 关键词搜索(带act)
    private int loadType = 0;
    //mPair当前标签数据 主要获取当前targtype
    private Pair<String, CouponListModel> currentPair;

    //标签数据获取对应的callback
    private  Callback.CommonCallback<CouponLabelResponse> labelCallback = new SimpleCallback<CouponLabelResponse>() {
        public void onSuccess(CouponLabelResponse response) {
            handleLabelResponse(response);
        }
        // The synthetic "全部" entry goes first, already checked, with empty data, so choosing it
        // sends an empty label parameter. Labels loaded again replace the earlier ones.
        public void handleLabelResponse(CouponLabelResponse response){

            // A failed label answer hides the row and leaves tagList as it was.
            if (response.isSuccess()) {
                tagList.clear();
                CouponnLabelModel labelModel=new CouponnLabelModel();
                labelModel.ischeck=true;
                labelModel.title="全部";
                labelModel.data="";
                tagList.add(labelModel);
                MobclickAgent.onEvent(activity, "screen_click", currentPair.first+"-"+labelModel.title);
                // The adapter gets the list only when the server sent labels. With none, the row
                // is hidden and the adapter keeps its earlier data.
                if (response.data.size() > 0) {
                    tagListView.setVisibility(View.VISIBLE);
                    tagList.addAll(response.data);
                    tagAdapter.setData(tagList);
                    tagAdapter.notifyDataSetChanged();
                }else{
                    tagListView.setVisibility(View.GONE);
                }
            } else {
                tagListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // A failed label request hides the row, and the base callback's error handling still
            // runs afterwards.
            tagListView.setVisibility(View.GONE);
            super.onError(throwable, isOnCallback);
        }
    };

    //储存每个分类当前的页码
    private Map<String, Integer> pageMap = new LinkedHashMap<String, Integer>();
    //轮询标签分类
    public List<String> categoryIds = new ArrayList<String>();
    //已经刷新的分类
    public List<String> loadedCategories = new ArrayList<String>();
    //下一次请求指定的分类
    private String pendingCategory = "";
    //当前请求的分类
    String currentCategory = "1039";
    //请求轮询的种类下标
    int categoryIndex = 0;
    //是否是推荐标签
    private boolean isRecommendLabel = false;
    //   cacheFirstLoad 是否是第一次进入
    private boolean cacheFirstLoad = false;
    //banner数据
    private List<SelectBannerModel> bannerList = new ArrayList<SelectBannerModel>();
    /**
     * Built lazily by the first response that carries a product and reused for every later product
     * image.
     */
    ImageOptions imageOptions = null;

    //主界面列表获取数据所对应的callback
    private  Callback.CommonCallback<CouponResponse> couponCallback = new SimpleCallback<CouponResponse>() {
        @Override
        public void onSuccess(CouponResponse response) {
            handleResponse(response);
        }
        // One handler serves every load type and mode. It sets the product header, then builds,
        // replaces or appends list data, then sets the page counter and footer.
        public void  handleResponse(final CouponResponse response) {
            // A null response shows the empty state and changes no paging fields.
            if (response == null) {
                showState(1);
            } else {
                // The same JSON string is logged and, for the rotating type, cached in preferences
                // for the next start.
                String json = new Gson().toJson(response);
                LogUtils.debug("whYYY", "mPair " + currentPair.first + " re:  " + json);
                // The label adapter is rebound on every coupon answer, so label check marks
                // changed in tagList show up again.
                tagAdapter.setData(tagList);
                tagAdapter.notifyDataSetChanged();
                // isState false is the server's way to say that this page has no more data. It is
                // handled by the final else branch.
                if (response.isState()) {
                    // Read as a total item count. For example, 45 gives a last page of 45 / 20 + 1
                    // = 3.
                    int totalPage = response.getTotal();
                    List<CouponModel> mLabelList = response.getData();
                    LogUtils.debug("whYYY", "loadtype:"+loadType+",mLabelList " + mLabelList.size() + "totalPage:" + totalPage);
                    // The product header appears only when the answer has a product with an id
                    // above zero. Otherwise both header views are hidden.
                    if(response.product!=null&&response.product.id>0){
                        LogUtils.debug("whYYY","result.product is not null");
                        if( imageOptions == null) {
                            imageOptions = new ImageOptions.Builder()
                                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                    .setLoadingDrawableId(R.drawable.image_cover_round)//加载中默认显示图片
                                    .setFailureDrawableId(R.drawable.image_cover_round)//加载失败后默认显示图片
                                    .setUseMemCache(true)//使用内存。true时，会优先从内存中获取图片。为ImageView做图片下载时一定要设为true。
                                    .build();
                        }
                        productLayout.setVisibility(View.VISIBLE);
                        productTitleView.setVisibility(View.VISIBLE);
                        x.image().bind(productImage,response.product.img,imageOptions);
                        productName.setText(response.product.name);
                        standardsCountView.setText(response.product.standards_count+"种");
                        shopCountView.setText(response.product.shop_count+"家");

                        discountView.setText("￥" + String.format(activity.getString(R.string.wallet_price_formatter),
                                Float.valueOf(response.product.discount)));
                        priceView.setText("￥"+ String.format(activity.getString(R.string.wallet_price_formatter),
                                Float.valueOf(response.product.price)));
                        // Both the header body and its title open the same detail screen. Each
                        // listener keeps this response, so it opens the product from the answer
                        // that bound it.
                        productLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(activity, "search_bedrock_view");
                                openPriceDetail(response);
                            }
                        });
                        productTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(activity, "search_bedrock_view");
                                openPriceDetail(response);
                            }
                        });
                    }else{
                        LogUtils.debug("whYYY","result.product is null");
                        productLayout.setVisibility(View.GONE);
                        productTitleView.setVisibility(View.GONE);
                    }
                    // An empty page with no adapter falls through to the empty state. An empty
                    // page after earlier pages keeps the list on screen.
                    if (mLabelList.size() > 0 || adapter != null) {
                        showState(2);
                        if (adapter == null || isRefreshing) {//第一次加载数据或者下拉刷新刷新
                            // Only the rotating type caches its answer, and only on a first load
                            // or a refresh, so a load-more page never overwrites the cache.
                            if(loadType==-1){
                                LogUtils.debug("whCach","存储");
                                PrefsUtils.put("CouponResponse", json);
                            }
                            // A null adapter means a first load, either at start or after a label
                            // tap, so a new adapter is built even while isRefreshing is set.
                            if (adapter == null) {
                                if (!isCard) {
                                    adapter = new CouponListAdapter2(getActivity(), mLabelList);
                                } else {
                                    // The recommend tab adds a leading empty pair for the
                                    // full-width first row. Its banner callback lets a banner tap
                                    // choose the category for the next request.
                                    if(currentPair.first.equals(activity.getString(R.string.recommend))){
                                        isRecommendLabel = true;
                                        List<Pair<CouponModel, CouponModel>> result = new ArrayList<>();
                                        result.add(new Pair<CouponModel, CouponModel>(null, null));//第一个数据占据双列的位置
                                        result.addAll(pairUp(mLabelList));//将当前请求返回的数据append到后面
                                        adapter = new CouponListAdapter(getActivity(), result, 11, false, false, currentPair.first+"-"+selectedTag, bannerList,new CouponListAdapter.BannerSelectCallback() {
                                            @Override
                                            public void onTypeChosen(String category) {
                                                // A category first reached through a banner starts
                                                // at page 0 in pageMap, while one reached by
                                                // rotation starts at 1.
                                                pendingCategory = category;//点击banner后将要loadpage的分类赋值
                                                if (pageMap.get(category) == null) {
                                                    pageMap.put(category, 0);
                                                }
                                            }
                                        }, 2);
                                    }else{
                                        isRecommendLabel = false;
                                        adapter = new CouponListAdapter(getActivity(), pairUp(mLabelList), -10, false, false, currentPair.first+"-"+selectedTag);
                                    }
                                }
                                // Ends any refresh that brought the first load, for example a
                                // label tap, so the refresh indicator stops.
                                listView.onRefreshComplete();//刷新完成
                                isRefreshing=false;
                                listView.setAdapter(adapter);
                                // The rotating type takes the stored next page of its category.
                                // Other types have just loaded page 1, so the next page is 2.
                                if (loadType == -1) {
                                    pageIndex = pageMap.get(currentCategory);
                                } else {
                                    pageIndex = 2;
                                }
                            } else if (isRefreshing) {
                                if(mLabelList!=null){
                                    // True only for the first refresh of the rotating type. That
                                    // refresh replaces all rows, including any cached ones,
                                    // instead of merging through refreshData.
                                    if(cacheFirstLoad){
                                        LogUtils.debug("whCach", "清理数据firstLoad:"+cacheFirstLoad);
                                        if (!isCard) {
                                            adapter.setData(mLabelList);
                                        } else {
                                            List<Pair<CouponModel, CouponModel>> result = new ArrayList<>();
                                            result.add(new Pair<CouponModel, CouponModel>(null, null));//第一个数据占据双列的位置
                                            result.addAll(pairUp(mLabelList));//将当前请求返回的数据append到后面
                                            adapter.setData(result);//清掉所有数据后，重新赋值数据
                                        }
                                    }else{
                                        // Later pulls go through refreshData, and isRecommendLabel
                                        // tells the adapter whether it holds the banner layout.
                                        if (!isCard) {
                                            adapter.refreshData(mLabelList,isRecommendLabel);
                                        } else {
                                            adapter.refreshData(pairUp(mLabelList),isRecommendLabel);
                                        }
                                    }
                                    // Cleared after one use, so only the startup refresh replaces
                                    // the cached rows.
                                    cacheFirstLoad = false;
                                    LogUtils.debug("whCach", "mAdapter.getCount():"+adapter.getCount());
                                    adapter.notifyDataSetChanged();

                                    listView.onRefreshComplete();//刷新完成
                                    isRefreshing=false;
                                    // After a refresh, types 0 to 3 move to the next page, while
                                    // the rotating type reads the page that loadPage already
                                    // stored.
                                    if (loadType == -1) {
                                        pageIndex = pageMap.get(currentCategory);
                                    } else {
                                        pageIndex++;
                                    }
                                }
                            }
                        } else if (isLoadingMore && mLabelList!=null) {//上拉加载更多
                            if(!isCard){
                                adapter.appendData(mLabelList);
                            }else{
                                adapter.appendData(pairUp(mLabelList));
                            }
                            adapter.notifyDataSetChanged();
                            listView.onLoadMoreComplete();//上拉加载更多成功后
                            isLoadingMore=false;
                            if (loadType == -1) {
                                pageIndex = pageMap.get(currentCategory);
                            } else {
                                pageIndex++;
                            }
                        }
                        // The rotating type sets red-packet flags again after every successful
                        // page, then checks whether the current category is used up.
                        if(loadType==-1){
                            markRedPackets();
                            //判断当前分类是否加载完毕
                            int currentPages = pageMap.get(currentCategory);
                            // pageMap holds the next page. For example, with a total of 45, after
                            // page 3 is loaded the map holds 4, which is above 3, so this category
                            // is done.
                            if (currentPages > totalPage / PAGE_SIZE + 1) {
                                pendingCategory = "";
                                listView.onRefreshComplete();
                                listView.onLoadMoreComplete();
                                // loadedCategories grows only in the failed-state branch below.
                                // The footer goes off once that list is as long as the rotation
                                // list.
                                if (loadedCategories.size() >= categoryIds.size()) {
                                    isLoadingMore = false;
                                    listView.setFooterEnabled(false);
                                }
                            }
                        }else if (pageIndex > totalPage / PAGE_SIZE + 1) {
                            // Row threshold: 9 for the single-column adapter, 2 for the card
                            // adapter, whose rows each hold two items.
                            int num = !(adapter instanceof CouponListAdapter) ? 9 : 2;
                            // The "no more data" footer appears only when the list is past page 1,
                            // is not refreshing and has more rows than the threshold. Otherwise
                            // noMoreLoaded is set so a later failed page does not show it.
                            if (pageIndex > 1 && !isRefreshing && adapter.getCount() > num) {
                                listView.showNoMoreData();
                            } else {
                                noMoreLoaded = true;
                            }
                            // hasMore false makes a later failed-state answer show the "no more
                            // data" toast.
                            hasMore = false;
                            listView.setFooterEnabled(false);
                        }
                    }else {
                        showState(1);
                    }
                } else {
                    // A failed state on page 1 means the list is empty from the start, so the
                    // empty view is shown.
                    if (pageIndex == FIRST_PAGE_INDEX){
                        showState(1);
                    } else {
                        // For the rotating type, a used-up category is marked done and the next
                        // one is asked for at once. The argument does not matter, because
                        // pendingCategory was just cleared and loadPage moves to the next category
                        // in the rotation.
                        if(loadType==-1){
                            pendingCategory = "";
                            listView.onRefreshComplete();
                            listView.onLoadMoreComplete();
                            if (loadedCategories.size() < categoryIds.size()) {
                                loadedCategories.add(currentCategory);
                                loadPage(pageIndex);
                            } else {
                                isLoadingMore = false;
                                listView.setFooterEnabled(false);
                            }
                        }else{
                            isRefreshing=false;
                            listView.onRefreshComplete();
                            if(!hasMore){
                                Toast.makeText(activity.getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                            if(!noMoreLoaded) {
                                listView.showNoMoreData();
                            }
                            isLoadingMore=false;
                            listView.setFooterEnabled(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // With no adapter yet, the whole screen shows either the no-network view or the
            // load-error view, and both offer the reload button.
            LogUtils.debug("whYYY", "error : " + Log.getStackTraceString(throwable));
            if (adapter == null) {
                if (!NetTools.isNetworkAvailable(activity)) {
                    showState(4);
                } else {
                    showState(5);
                }
            } else {
                // With a list already on screen, only a failed load-more shows an error footer,
                // and the rows stay.
                if (isLoadingMore) {
                    listView.showFooterError(activity);
                    isLoadingMore=false;
                }
            }
            // A failed refresh still stops the refresh indicator, so later pulls are accepted.
            if(isRefreshing){
                listView.onRefreshComplete();
                isRefreshing=false;
            }
        }
    };

    /**
     * Set when the last page is reached on a short list, so the "no more data" footer is not shown
     * later.
     */
    private boolean noMoreLoaded = false;
    /**
     * Becomes false once the last page has been passed.
     */
    private boolean hasMore = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the callbacks, which use it for strings, toasts, analytics and network
        // checks.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            Bundle args = getArguments();
            if (args != null) {
                currentPair = new Pair<String, CouponListModel>(args.getString(KEY_ARGS_FIRST), (CouponListModel) args.getSerializable(KEY_ARGS_SECOND));
                // Both flags default to false when their keys are missing from the arguments.
                isCard = args.getBoolean(IS_CARD);
                isSearch= args.getBoolean(IS_SEARCH);
                currentLabel = currentPair.second.label;
            }
            // Only the rotating type fills the category list, and only that type reads it.
            if(currentPair.second.getType()==-1){
                categoryIds.add("1039");
                categoryIds.add("1040");
                categoryIds.add("1041");
                categoryIds.add("1042");
                categoryIds.add("1043");
                categoryIds.add("1044");
                categoryIds.add("1045");
                categoryIds.add("1046");
                categoryIds.add("1047");
                categoryIds.add("1048");
                categoryIds.add("1049");
            }
            loadType = currentPair.second.getType();
            if(loadType==-1){
                // Marks that the first refresh must replace all rows, whether or not a cache
                // exists.
                cacheFirstLoad = true;
                LogUtils.debug("whCach","加载缓存");
                String cahceString = PrefsUtils.getString("CouponResponse","");
                if(!TextUtils.isEmpty(cahceString)){
                    LogUtils.debug("whCach","加载缓存1111");
                    CouponResponse result = AppGlobals.getGson().fromJson(cahceString, CouponResponse.class);
                    // The cached answer is shown only on the recommend tab. On other tabs the
                    // parsed cache is not used.
                    if(currentPair.first.equals(activity.getString(R.string.recommend))) {
                        LogUtils.debug("whCach","加载缓存222");
                        // With isRefreshing set and an adapter present, the first live answer
                        // takes the refresh branch and replaces these cached rows instead of
                        // building a new adapter.
                        isRefreshing=true;
                        isRecommendLabel = true;
                        showState(2);
                        List<Pair<CouponModel, CouponModel>> result_data = new ArrayList<>();
                        result_data.add(new Pair<CouponModel, CouponModel>(null, null));//第一个数据占据双列的位置
                        result_data.addAll(pairUp(result.getData()));//将当前请求返回的数据append到后面
                        adapter = new CouponListAdapter(getActivity(), result_data, 11, false, false, currentPair.first+"-"+selectedTag, bannerList,new CouponListAdapter.BannerSelectCallback() {
                            @Override
                            public void onTypeChosen(String category) {
                                pendingCategory = category;//点击banner后将要loadpage的分类赋值
                                if (pageMap.get(category) == null) {
                                    pageMap.put(category, 0);
                                }
                            }
                        }, 2);
                        listView.setAdapter(adapter);
                    }
                }
                // The rotating type starts its first load through the list's refresh instead of a
                // direct loadPage call.
                listView.startRefresh();
            }else{
                // Types 0 to 3 ask for page 1 right away. The response then builds the adapter
                // because it is still null.
                loadPage(FIRST_PAGE_INDEX);
            }
            LogUtils.debug("whYYY","mIssearch"+isSearch);
            // Labels are requested at start for non-search screens, and loadLabels itself skips
            // every type but 1.
            if(!isSearch){
                loadLabels();
            }

        }

    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's whole life, so list state and adapter
        // survive when the view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sub_couponlist, container, false);
            initView(rootView);
        }
        // Detaching from the old parent is needed because a view that still has a parent cannot be
        // added to a new container.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the rotating type redraws its rows on resume.
        if(adapter!=null&&loadType==-1){
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View rootView) {
        LogUtils.debug("whCach", "initView");
        listView = rootView.findViewById(R.id.coupon_list_refresh_lv);
        listView.setLoading("等一等，「" + activity.getResources().getString(R.string.function_name) + "」马上到");
        listView.setFootLoading("等一等，「" + activity.getResources().getString(R.string.function_name) + "」马上到");
        listView.setFooterEnabled(true);
        listView.setPullEnabled(true);
        listView.setRefreshListener(this);
        listView.setRefreshingTime(this);
        productImage = rootView.findViewById(R.id.product_img_view);
        productName = rootView.findViewById(R.id.name);
        standardsCountView = rootView.findViewById(R.id.standards_count_tv);
        shopCountView = rootView.findViewById(R.id.shop_count_tv);
        discountView = rootView.findViewById(R.id.discount_tv);
        divider = rootView.findViewById(R.id.view);
        // The divider stays hidden on this screen.
        divider.setVisibility(View.GONE);

        priceView = rootView.findViewById(R.id.price);
        waitLayout = rootView.findViewById(R.id.wait_layout);
        waitProgress = rootView.findViewById(R.id.wait_progress_bar);
        waitText = rootView.findViewById(R.id.wait_textview);
        tagListView = rootView.findViewById(R.id.grid_view_tag);
        productLayout = rootView.findViewById(R.id.line_key_word_pro);
        productTitleView = rootView.findViewById(R.id.line_key_word_pro_title);
        reloadButton = rootView.findViewById(R.id.tv_reload);
        waitImage = rootView.findViewById(R.id.img_wait);
        // Starts in the loading state until the first answer or error changes it.
        showState(3);
        toTopView = rootView.findViewById(R.id.to_top_iv);
        // Starts with no label data. handleLabelResponse supplies the list later.
        tagAdapter = new TagAdapter(activity, null);
        tagListView.setAdapter(tagAdapter);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A label tap drops the adapter and resets to page 1, so the following answer
                // takes the first-load branch and builds a new adapter.
                adapter=null;
                pageIndex=FIRST_PAGE_INDEX;
                listView.hideNoMoreData();
                listView.setFooterEnabled(true);
                showState(3);
                selectedTag = tagList.get(position).title;
                MobclickAgent.onEvent(activity, "screen_click", currentPair.first+"-"+selectedTag);
                for (int i = 0; i < tagList.size(); i++) {
                    tagList.get(i).ischeck = false;
                }
                tagList.get(position).ischeck = true;
                tagAdapter.notifyDataSetChanged();
                // The default entry has empty data, so an empty label parameter is sent.
                currentLabel = tagList.get(position).data;
                onRefresh();
            }
        });
        bindListeners();
    }

    public void loadLabels() {
        // Only type 1 fetches labels. Every other type hides the row.
        if (currentPair.second.getType() == 1) {
            EncryptCommonParams labelParams = new EncryptCommonParams("http://api.appserver.example/api.php");
            labelParams.setAction("getCouponLabel");
            x.http().post(labelParams, labelCallback);
        } else {
            tagListView.setVisibility(View.GONE);
        }
    }
    private void bindListeners() {
        // Reload asks again for the stored pageIndex, which is still page 1 after a failed first
        // load.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(3);
                loadPage(pageIndex);
                if(!isSearch){
                    loadLabels();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible row is past 6 in card mode
                // or past 10 in single-column mode.
                final int headerCount = isCard ? 6 : 10;
                toTopView.setVisibility(firstVisibleItem > headerCount ? View.VISIBLE : View.GONE);
            }
        });
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    /**
     *下拉刷新
     */
    @Override
    public void onRefresh() {
        // Loads the stored pageIndex, not page 1. The handler then merges the answer through
        // refreshData, or builds a new adapter if none exists.
        listView.hideNoMoreData();
            isRefreshing=true;
        loadPage(pageIndex);
        // Ads are reloaded when none are held or group 3 is missing.
        if (TorvoVexApp.adGroups.size() == 0 || TorvoVexApp.adGroups.get(3) == null ) {
            NetApi.loadAds(activity);
        }
    }
    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        listView.hideNoMoreData();
        // This flag sends the answer to the append branch of the handler.
        isLoadingMore = true;
        loadPage(pageIndex);
    }
    //下拉刷新的副文本
    @Override
    public String getRefreshTime() {
        // The refresh header always shows the same fixed text.
        return "1";
    }

    /***
     * 获取优惠券列表
     * @param page 加载的页数
     */
    private void loadPage(int page) {
        // The analytics event records the pageIndex field, which can differ from the page
        // argument.
        MobclickAgent.onEvent(activity, "coupon_loadpage", currentPair.first+"-"+selectedTag+"-"+pageIndex);
        LogUtils.debug("whYYY", "pageIndex" + page+",loadType:"+loadType);
        // The rotating type ignores the page argument and takes the page from pageMap for the
        // chosen category.
        if(loadType==-1){
            //确定本次请求的分类并记录页码
            if (TextUtils.isEmpty(pendingCategory)) {
                // With 11 ids, categoryIndex 11 gives index 0, so the rotation wraps back to the
                // first category.
                currentCategory = categoryIds.get(categoryIndex % categoryIds.size());
                categoryIndex++;
                // A category reached by rotation for the first time starts at page 1.
                if (pageMap.get(currentCategory) == null) {
                    pageMap.put(currentCategory, 1);
                }
            } else {
                // A banner tap's category is used once, then cleared below, so the next request
                // goes back to the rotation.
                currentCategory = pendingCategory;
            }
            pendingCategory = "";
            // The page is read and then stored plus one before sending. For example, a stored 1
            // sends page 1 and leaves 2, which the handler later copies into pageIndex.
            int currentPage = pageMap.get(currentCategory);
            pageMap.put(currentCategory, currentPage + 1);

            CouponParams params = new CouponParams("http://open.dataserver.example/api.php/index/recommend/index?cat=" + currentCategory);
            params.setChannel(AppConfig.getChannel());
            // dstate is sent only when the model's value is not 1.
            if (currentPair.second.getDstate() != 1) {
                params.setDstate(currentPair.second.getDstate());
            }
            params.setPage(currentPage);
            LogUtils.info("type-1  " + params.toString());
            x.http().get(params, couponCallback);
        }else if(loadType == 0){
            CouponParams params = new CouponParams(
                    "http://open.dataserver.example/api.php/index/recommend/new_index?cat=" +currentPair.second.getAct()+"&label="+currentLabel);

            params.setChannel(AppConfig.getChannel());
            if (currentPair.second.getDstate() != 1) {
                params.setDstate(currentPair.second.getDstate());
            }

            params.setPage(page);
            LogUtils.info("type0  " + params.toString());
            x.http().get(params, couponCallback);
        }else if(loadType == 1){
            CouponParams params = new CouponParams(
                    "http://open.dataserver.example/api.php/index/recommend/new_index?cat=" +currentPair.second.getAct()+"&label="+currentLabel);
            params.setChannel(AppConfig.getChannel());
            if (currentPair.second.getDstate() != 1) {
                params.setDstate(currentPair.second.getDstate());
            }
            params.setPage(page);
            LogUtils.print("type1  " + params.toString());
            x.http().get(params, couponCallback);
        }  else if(loadType == 2){
            String cat = "";
            if(currentPair.second.getCat()!=0){
                cat ="http://open.dataserver.example/api.php/index/index/search?cat=" +currentPair.second.getCat();
            }else{
                cat = "http://open.dataserver.example/api.php/index/index/search";
            }
            CouponParams params = new CouponParams(cat);
            params.setKeyword(currentPair.first);
            if(currentPair.second.getDstate()!=1){
                params.setDstate(currentPair.second.getDstate());
            }
            params.setChannel(AppConfig.getChannel());
            params.setPage(page);
            LogUtils.print("type2  " + params.toString());
            x.http().get(params, couponCallback);
        }else if(loadType==3){
            String cat = "";
            if(currentPair.second.getCat()!=0){
                cat ="http://open.dataserver.example/api.php/index/index/search?cat=" +currentPair.second.getCat();
            }else{
                cat = "http://open.dataserver.example/api.php/index/index/search";
            }
            NewCouponParms params = new NewCouponParms(cat);
            if(!TextUtils.isEmpty(currentPair.second.getAct())){
                params.setAct(currentPair.second.getAct());
            }
            params.setChannel(AppConfig.getChannel());
            params.setKeyword(currentPair.first);
            params.setPage(page);
            LogUtils.print("type3  "+params.toString()+" mPair.second.getCat() "+currentPair.second.getCat());
            x.http().get(params, couponCallback);
        }
    }

    private void openPriceDetail(CouponResponse response) {
        Intent intent = new Intent(activity, BoutiquePriceDetailActivity.class);
        intent.putExtra("urlstr", response.product.url);
        intent.putExtra("name", response.product.name);
        intent.putExtra("price", response.product.price);
        intent.putExtra("pic", response.product.img);
        activity.startActivity(intent);
    }

    /**
     * set List<CouponModel> to  List<Pair<CouponModel, CouponModel>>
     */
    private List<Pair<CouponModel, CouponModel>> pairUp(List<CouponModel> data) {
        // Groups items two at a time for card rows. For example, [a,b,c,d,e] gives (a,b), (c,d),
        // (e,null), and an empty list gives no pairs.
        List<Pair<CouponModel, CouponModel>> pairs = new ArrayList<Pair<CouponModel, CouponModel>>();
        int size = data.size();
        for (int i = 0; i < size; i += 2) {
            CouponModel left = data.get(i);
            CouponModel right = null;
            if (i + 1 < size) {
                right = data.get(i + 1);
            }
            pairs.add(new Pair<CouponModel, CouponModel>(left, right));
        }
        return pairs;
    }

    /**
     * set List<<CouponModel, CouponModel>> to  List<CouponModel>
     */
    private List<CouponModel> flattenPairs(List<Pair<CouponModel, CouponModel>> pairs) {
        // Reverses pairUp. The left item is always added, even when null, while a null right item
        // is skipped. For example, [(null,null),(a,b),(c,null)] gives [null,a,b,c].
        List<CouponModel> data = new ArrayList<CouponModel>();
        int size = pairs.size();
        for (int i = 0; i < size; i++) {
            CouponModel left = pairs.get(i).first;
            CouponModel right = pairs.get(i).second;
            data.add(left);
            if (right != null) {
                data.add(right);
            }
        }
        return data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the trade SDK when the fragment is destroyed.
        AlibcTradeSDK.destory();
    }

     /**
      * Returns null until onCreateView has run.
      */
     public PullToRefreshListView getListView(){
         return listView;
     }


    /**
     * 操作列表布局的显示状态
     * @param type 1:没有数据标示图和文本 2:展示列表 3:加载中 4:没有网络 5:数据加载出错
     */
    private void showState(int type) {
        // Any type outside 1 to 5 leaves every view as it is.
        switch (type) {
            case 1:
                waitLayout.setVisibility(View.VISIBLE);
                waitProgress.setVisibility(View.GONE);
                waitImage.setVisibility(View.VISIBLE);
                // Types 2 and 3, the search types, show the search-empty image and text. The other
                // types show the list-empty pair.
                if(loadType > 1){
                    waitImage.setImageResource(R.drawable.search_empty);
                    waitText.setText(activity.getString(R.string.empty_view));
                }else{
                    waitImage.setImageResource(R.drawable.list_empty);
                    waitText.setText(activity.getString(R.string.new_no_data_found));
                }
                waitText.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 2:
                waitLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 3:
                waitLayout.setVisibility(View.VISIBLE);
                waitProgress.setVisibility(View.VISIBLE);
                waitImage.setVisibility(View.GONE);
                waitText.setText(activity.getString(R.string.loading_wait));
                waitText.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 4:
                waitLayout.setVisibility(View.VISIBLE);
                waitProgress.setVisibility(View.GONE);
                waitImage.setImageResource(R.drawable.no_network);
                waitImage.setVisibility(View.VISIBLE);
                waitText.setText(activity.getString(R.string.no_network_tip));
                waitText.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            // Shows the same views and text as case 4.
            case 5:
                waitLayout.setVisibility(View.VISIBLE);
                waitProgress.setVisibility(View.GONE);
                waitImage.setImageResource(R.drawable.no_network);
                waitImage.setVisibility(View.VISIBLE);
                waitText.setText(activity.getString(R.string.no_network_tip));
                waitText.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    private static final int FIRST_PAGE_INDEX = 1;

    public void setBanners(List<SelectBannerModel> banners) {
        // Only reassigns the field. Any adapter built earlier keeps the list object it was passed.
        bannerList = banners;
    }

    public void resetPaging() {
        // pageMap and categoryIndex are kept, so each rotating category resumes at its stored page
        // and the rotation continues where it was.
        loadedCategories.clear();
        pendingCategory = "";
        pageIndex = FIRST_PAGE_INDEX;
    }

    /**
     * Generate a set of random integers within a given range.
     */
    private Set<Integer> pickRandomIndices(int start, int end, int count) {
        // Draws until count distinct values are held. LinkedHashSet keeps draw order, which sets
        // redNum later. If count is larger than the number of values that can be reached, the loop
        // never ends.
        Set<Integer> indices = new LinkedHashSet<>();
        while (indices.size() < count) {
            // For block 1, start is 20 and end is 39: nextInt(39) gives 0 to 38, % 20 gives 0 to
            // 19, and + 20 gives 20 to 39. For block 0, nextInt(19) gives only 0 to 18.
            indices.add(new Random().nextInt(end) % (end - start + 1) + start);
        }
        return indices;
    }

    /**
     * 红包处理
     * 每PAGE_SIZE条为一页, 共6页, 每页随机选5个位置;
     * 偶数页标记浏览红包, 奇数页标记分享红包
     */
    private void markRedPackets() {
        // Starts as an empty list and stays empty when there is no adapter or no data.
        List<CouponModel> list = new ArrayList<>();
        LogUtils.debug("whSSS", "KKKlist.size():"+list.size());
        if(adapter!=null){
            // Removes the first element of the adapter's data list and copies the rest. The copy
            // is then replaced by the adapter's data in single-column mode or by its pairs
            // flattened in card mode.
            List ls = adapter.getData();
            if(ls.size()>0){
                ls.remove(0);
                list.addAll(ls);
                if(!isCard)
                    list = adapter.getData();
                else
                    list = flattenPairs(adapter.getData());
            }
        }
        if(list!=null) {
            LogUtils.debug("whSSS", "list.size():" + list.size());
            // Clears both flags on each item, so every call places the red packets from scratch.
            // The null check skips null entries such as the left half of a (null,null) pair.
            for (int k = 0; k < list.size(); k++) {
                if(list.get(k)!=null) {
                    list.get(k).schemeRedPakage = false;
                    list.get(k).shareRedPakage = false;
                }else{
                    LogUtils.debug("whSSS","list.get(k) is null");
                }
            }
            // Six blocks of PAGE_SIZE cover indices 0 to 119, and items beyond 119 are never
            // marked. Blocks 0, 2 and 4 set the browse flag and blocks 1, 3 and 5 set the share
            // flag.
            for (int i = 0; i < 6; i++) {
                Set<Integer> sets = pickRandomIndices(i * PAGE_SIZE, (i + 1) * PAGE_SIZE - 1, 5);
                Iterator<Integer> iter = sets.iterator();
                ArrayList<Integer> lst = new ArrayList<>();
                while (iter.hasNext()) {
                    lst.add(iter.next());
                }
                if (i % 2 == 0) {
                    for (int j = 0; j < lst.size(); j++) {
                        int randonCode = lst.get(j);
                        LogUtils.debug("whSSS ", "第" + i + "页,第" + j + "个：浏览红包：" + randonCode);
                        // Positions past the end of the list are skipped, so a short list gets
                        // fewer red packets. pageNum is the block plus one and redNum is the draw
                        // order plus one.
                        if (randonCode < list.size()) {
                            list.get(randonCode).schemeRedPakage = true;
                            list.get(randonCode).pageNum = i + 1;
                            list.get(randonCode).redNum = j + 1;
                        }
                    }
                } else {
                    for (int j = 0; j < lst.size(); j++) {
                        int randonCode = lst.get(j);
                        LogUtils.debug("whSSS ", "第" + i + "页,第" + j + "个：分享红包：" + randonCode);
                        if (randonCode < list.size()) {
                            list.get(randonCode).shareRedPakage = true;
                            list.get(randonCode).pageNum = i + 1;
                            list.get(randonCode).redNum = j + 1;
                        }
                    }
                }
            }
            // The marked list is written back, and in card mode it is paired again with the
            // leading placeholder pair, the same shape the response handler builds.
            if(!isCard) {
                adapter.setData(list);
            } else {
                List<Pair<CouponModel, CouponModel>> result = new ArrayList<>();
                result.add(new Pair<CouponModel, CouponModel>(null, null));//第一个数据占据双列的位置
                result.addAll(pairUp(list));//将当前请求返回的数据append到后面
                adapter.setData(result);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
