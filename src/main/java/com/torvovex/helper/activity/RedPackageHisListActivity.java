/*
 * Shows red-envelope history in one of two modes chosen by the "isfromshare" extra. Mode 1 covers
 * sharing and inviting friends, and mode 2 covers browsing and sharing. The mode sets the header
 * captions and the type of the request that loadHistory sends on every onResume. A reply fills the
 * money total, two counts and a list whose height is set to the sum of its rows. waitLayout is an
 * overlay that stands for the loading, empty and error states until the first non-empty result
 * replaces it with the list.
 */
package com.torvovex.helper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.RedPackageHisAdapter;
import com.torvovex.helper.network.http.RedPackageHisListParams;
import com.torvovex.helper.network.http.RedPackageHisListRes;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.StatusBarUtil;

import java.util.List;

import org.xutils.x;

/**
 * 红包记录
 */
public class RedPackageHisListActivity extends BaseActivity{
    private ListView                 listView;
    private RedPackageHisAdapter adapter;
    private TextView                 moneyText;
    private TextView                 shareCountText;
    private TextView                 friendCountText;
    private TextView                 waitText;
    private TextView                 errorText;
    private ImageView                emptyImage;
    private RelativeLayout           waitLayout;       //等待数据
    private ProgressBar              progressBar;
    /**
     * Static, so every instance shares it; onCreate sets it before initViews and loadHistory read
     * it, and a newer instance changes it for all of them.
     */
    private static int               listType = 1; //列表类型是分享好友还是阅读

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package_hislist);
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
        // A missing extra counts as true, giving mode 1.
        boolean fromshare = getIntent().getBooleanExtra("isfromshare", true);
        if (fromshare) {
            listType = 1;
        } else {
            listType = 2;
        }
        initViews();
    }

    /**
     * 跳转到红包记录详情
     * @param activity    上下文
     * @param fromshare    列表类型是分享好友还是阅读
     */
    public static void start(Activity activity, boolean fromshare) {
        Intent intent = new Intent(activity, RedPackageHisListActivity.class);
        intent.putExtra("isfromshare", fromshare);
        activity.startActivity(intent);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        moneyText = findViewById(R.id.red_package_value); //累计红包
        shareCountText = findViewById(R.id.share_count);  //第一
        friendCountText = findViewById(R.id.friend_count);//第二
        TextView info1 = findViewById(R.id.info1);        //第一文字
        TextView info2 = findViewById(R.id.info2);        //第二文字
        // listType is only ever 1 or 2 here, so one of the two caption pairs is always applied.
        if (listType == 1) {
            info1.setText("累计分享（次）");
            info2.setText("邀请好友（个）");
        } else if (listType == 2) {
            info1.setText("有效浏览（次）");
            info2.setText("有效分享（次）");
        }
        emptyImage = findViewById(R.id.no_data_img);
        errorText = findViewById(R.id.tv_neterror);
        waitText = findViewById(R.id.wait_textview);
        waitLayout = findViewById(R.id.wait_layout);
        progressBar = findViewById(R.id.wait_progress_bar);
        listView = findViewById(R.id.list_view);

        //网络异常
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        // The list stays hidden behind the loading overlay until a reply with at least one row
        // arrives.
        listView.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        // Tapping the overlay resets it to the loading look and reloads; showEmpty removes this
        // listener, so after an empty result the overlay no longer responds.
        waitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                waitText.setText(R.string.loading_wait);
                LogUtils.log("onHeaderRefreshing2");
                loadHistory();
            }
        });
        LogUtils.log("onHeaderRefreshing1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, which is how the
        // initial load happens.
        loadHistory();
    }

    public void loadHistory() {
        RedPackageHisListParams param = new RedPackageHisListParams(AppUtils.RED_LISTS_URL);
        param.accid= PrefsUtils.getString("user_id", ""); // 用户id
        param.appid= AppUtils.APP_ID;
        param.type = listType;                // 列表类型
        param.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
        x.http().post(param, new SimpleCallback<RedPackageHisListRes>() {
            @Override
            public void onSuccess(RedPackageHisListRes response) {
                handleResponse(response);
            }

            public void handleResponse(RedPackageHisListRes result) {
                LogUtils.log("RedPackageHisListParams result " + AppGlobals.getGson().toJson(result));
                // Any code other than 200 shows the empty state, as does a reply without data.
                if (result.getCode() == 200) {
                    if (result.data != null) {
                        RedPackageHisListRes.RedPackageHisListModel data = result.data;
                        //处理数据
                        if (listType == 1){ //分享好友
                            moneyText.setText(data.money);
                            friendCountText.setText(""+data.friend);        //邀请好友
                            shareCountText.setText("" + data.share_count); //累计分享
                        } else if (listType == 2){ //阅读列表
                            moneyText.setText(data.money);
                            friendCountText.setText("" + data.share_count); //有效分享
                            shareCountText.setText("" + data.read_count);   //有效阅读
                        }
                        // 数据列表
                        List<RedPackageHisListRes.RedPackageHisModel> list = result.data.list;
                        // An empty list shows the empty state; showEmpty does not hide a list that
                        // is already visible.
                        if (list.size() <= 0) {
                            showEmpty();
                        }else{
                            // The first non-empty result creates the adapter and swaps the overlay
                            // for the list; later results replace the items in place.
                            if (adapter == null){
                                adapter =  new RedPackageHisAdapter(RedPackageHisListActivity.this, list);
                                listView.setAdapter(adapter);
                                //重新计算listView高度保持listView一行显示
                                setListViewHeight(listView);
                                waitLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }else{
                                adapter.updateItems(list);
                                adapter.notifyDataSetChanged();
                                //重新计算listView高度保持listView一行显示
                                setListViewHeight(listView);
                            }
                        }

                    } else {
                        showEmpty();
                    }



                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils.log("RedPackageHisListParams onError "  + ex);
                // Visible changes happen only before any data has been shown; once an adapter
                // exists, a failure keeps the old list.
                showError();
            }
        });
    }

    /**
     * 动态计算listView高度
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows; for example, 3 rows of 100 px with a 2 px divider give
        // 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 显示空数据
     */
    protected void showEmpty() {
        waitLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        waitText.setText(R.string.no_red_package_data);
        // Dropping the click listener stops overlay taps from reloading while the empty message is
        // shown.
        waitLayout.setOnClickListener(null);
    }

    /**
     * 显示错误
     */
    private void showError() {
        // The check runs only while no list has been shown yet, otherwise the current rows stay as
        // they are.
        if (adapter == null) {
            listView.setVisibility(View.GONE);
            NetTools.NET_TYPE type = NetTools.getNetType(this);
            // With no network at all it shows the no-network picture and text; any other failure
            // shows the generic refresh-failed message.
            if (NetTools.NET_TYPE.TYPE_NONE == type) {
                waitLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.no_network);
                emptyImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                waitText.setText("哎呀，网不好……");
            }else {
                waitLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.no_loading_result);
                emptyImage.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                waitText.setText(R.string.ptrl_refresh_fail);
            }
        }
    }



}
