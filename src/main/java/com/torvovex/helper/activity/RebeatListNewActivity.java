package com.torvovex.helper.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.FontCache;
import com.google.gson.Gson;
import com.torvovex.helper.R;
import com.torvovex.helper.fragment.PageFragment;
import com.torvovex.helper.network.http.OrderCountParams;
import com.torvovex.helper.network.http.OrderCountResponse;
import com.torvovex.helper.network.http.OrderNumParams;
import com.torvovex.helper.network.http.OrderNumResponse;
import com.torvovex.helper.utils.SpUtils;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.FlagUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class RebeatListNewActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private android.support.v4.view.ViewPager viewPager;
    private List<Pair<String, Integer>> tabItems;
    private List<Fragment> fragments;
    private int rebateDotCount = 0;
    private int withdrawDotCount = 0;
    public static final String titleKey = "title";
    public static String cashedMoneySumKey = "rebate_cashed_money_sum";
    public static String moneySumKey = "rebate_money_sum";

    public TextView withdrawAmountView, totalAmountView , withdrawTitleView;
    private TextView firstOrderView;
    public LinearLayout incomeLayout, withdrawLayout;
    private LinearLayout noOrderLayout;
    private long orderServiceTime;//从walletactivity获取订单开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebeate_list_new);

        rebateDotCount = FlagUtils.getNewOrderCount(true);
        withdrawDotCount = FlagUtils.getNewOrderCount(false);
        // This must be read before initViewPager, because every PageFragment receives it and
        // isNewOrder compares against it. It is 0 when nothing is stored.
        orderServiceTime = SpUtils.getLongFromFile(WalletActivity.orderFileName, "order_service_time", 0L);
        // Both import-finish flags are cleared every time this screen opens.
        SpUtils.put("import_finish_rebate_list", "");
        SpUtils.put("import_finish_withdraw_list", "");

        StatusBarUtil.addStatusBarPlaceholder(this,(ViewGroup)getWindow().getDecorView(), true,R.color.white);

        // The list must exist before initTabs fills it, and initViewPager creates one fragment per
        // entry, so initTabs has to run first.
        tabItems = new ArrayList<>();
        initViews();
        SpUtils.put("rebeate_time", System.currentTimeMillis());
        initTabs();
        initViewPager();
        // The adapter must already be set by initViewPager before the strip is bound to the pager.
        bindTabStrip();
        // This runs last because its callback uses noOrderLayout, which initViews looks up.
        initData();
    }

    private void initData() {
        loadOrderCount();//判断是否有订单，没有就显示无订单提示
    }

    //订单状态  1:有返利, 3:已失效, 5:可提现, 10:导入中, 6:无返利
    public  void loadOrderNum(String start_time){
        OrderNumParams orderNumParams = new OrderNumParams(AppConfig.orderNumUrl);
        orderNumParams.appid = AppConfig.appId;
        orderNumParams.channel = AppConfig.getChannel();
        // accid is left unset when no user id is stored.
        if (!TextUtils.isEmpty(SpUtils.getString("user_id", ""))){
            orderNumParams.accid = SpUtils.getString("user_id", "");
        }
        orderNumParams.starttime = start_time;

        x.http().post(orderNumParams, new SimpleCallback<OrderNumResponse>() {

            @Override
            public void onSuccess(OrderNumResponse result) {
                handleOrderNum(result);
            }

            public void handleOrderNum(OrderNumResponse result) {
                if(result != null){
                    LogUtils.log("whQQQ" , "获取订单数量"+ new Gson().toJson(result));
                    // A non-200 code, null data or empty data leaves the dots unchanged. This
                    // callback only ever turns dots on and never clears them.
                    if(result.getCode() == 200 && result.data != null && result.data.size() >0){
                        for(int i = 0; i < result.data.size() ; i ++){
                            // Status 1 maps to tab position 1 and status 5 to position 2, matching
                            // initTabs.
                            if(result.data.get(i).moneytype == 1){
                                if(result.data.get(i).count > 0){
                                    long rebeateClickTime = SpUtils.getLong("rebeate_click_time", 0l);
                                    boolean newRebate = isNewOrder(rebeateClickTime);
                                    if (newRebate == true) {
                                        tabStrip.setTabDot(1, true);
                                        tabStrip.setMsgToastPager(true);
                                    }
                                }
                            }
                            if(result.data.get(i).moneytype == 5){
                                if(result.data.get(i).count > 0){
                                    long withdrawClickTime = SpUtils.getLong("withdraw_click_time", 0l);
                                    boolean newWithdraw = isNewOrder(withdrawClickTime);
                                    if (newWithdraw == true) {
                                        tabStrip.setTabDot(2, true);
                                        tabStrip.setMsgToastPager(true);
                                    }
                                }

                            }
                        }
                    }
                }


            }
        });
    }

    public void loadOrderCount(){
        Boolean coverCache = false;
        OrderCountParams countParams = new OrderCountParams(AppConfig.orderCountUrl);
        countParams.appid = AppConfig.appId;
        countParams.channel = AppConfig.getChannel();
        countParams.accid = SpUtils.getString("user_id", "");

        x.http().post(countParams, new SimpleCallback<OrderCountResponse>() {

            @Override
            public void onSuccess(OrderCountResponse result) {
                handleOrderCount(result);
            }

            public void handleOrderCount(OrderCountResponse result) {
                LogUtils.log("whOrder" , "获取订单总数:"+ new Gson().toJson(result));
                // A null response, a non-200 code or null data leaves noOrderLayout at its layout
                // default.
                if(result != null && result.getCode() == 200){
                    if(result.data != null){
                        if(result.data.count > 0){
                            hideNoOrderView();
                        }else{
                            noOrderLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

        });
    }


    private void initTabs() {
        // The order of these entries fixes the tab positions 0 to 4. setTabDot(1) and setTabDot(2)
        // refer to the status 1 and status 5 tabs, and the page listener's index checks rely on
        // this order too.
        tabItems.add(new Pair<String, Integer>("导入中", 10));
        tabItems.add(new Pair<String, Integer>("有返利", 1));
        tabItems.add(new Pair<String, Integer>("可提现", 5));
        tabItems.add(new Pair<String, Integer>("已失效", 3));
        tabItems.add(new Pair<String, Integer>("无返利", 6));

    }

    private void initViews() {
        tabStrip = findViewById(R.id.select_tabs);
        viewPager = findViewById(R.id.select_view_pager);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = findViewById(R.id.toolbar_tv);
        tv.setText(getIntent().getStringExtra(titleKey));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        withdrawAmountView  = findViewById(R.id.tv_withdraw);
        totalAmountView  = findViewById(R.id.tv_all);
        incomeLayout = findViewById(R.id.line_income);
        withdrawLayout = findViewById(R.id.line_withdraw);
        withdrawTitleView = findViewById(R.id.tv_withdrawtitle);
        firstOrderView = findViewById(R.id.tv_order_first);
        noOrderLayout = findViewById(R.id.line_noOrder);
        firstOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK lets the caller tell this exit apart from the back buttons, which set
                // no result.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Missing extras default to 0 and are displayed as a formatted zero.
        Float cashedMoneySum = getIntent().getFloatExtra(cashedMoneySumKey,0f);
        Float moneySum = getIntent().getFloatExtra(moneySumKey,0f);
        showIncomeAndWithdraw(cashedMoneySum, moneySum);


    }

    public void hideNoOrderView(){
        noOrderLayout.setVisibility(View.GONE);

    }


    public void showIncomeAndWithdraw(float incomeSum, float moneySum) {
        LogUtils.log("wh###", "setIncomeAndWithdrawPrice");

        Typeface typeface = FontCache.loadTypeface(this, "fonts/WeChatNum.ttf");
        withdrawAmountView.setTypeface(typeface);
        withdrawAmountView.setText(String.format(getString(R.string.wallet_price_formatter), incomeSum));

        totalAmountView.setTypeface(typeface);
        totalAmountView.setText(String.format(getString(R.string.wallet_price_formatter), moneySum));



    }

    private void initViewPager() {

        // Fragments are built only once; if the list already exists, it is reused as is.
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (Pair<String, Integer> item : tabItems) {
                fragments.add(PageFragment.newInstance(item.second,orderServiceTime));
            }
        }
        viewPager.setAdapter(new RebeatTabAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.log("whPageSelect", "rebeate_click_time"+position);
                // The page index follows the initTabs order, so each show_order_ key ends with the
                // status code of the selected tab.
                if (position == 0) {
                    SpUtils.put("show_order_10", true);
                }

                if (position == 1) {
                    SpUtils.put("show_order_1", true);
                    // Storing a click time later than orderServiceTime makes isNewOrder return
                    // false for this tab on later checks.
                    SpUtils.put("rebeate_click_time", System.currentTimeMillis());

                }

                if (position == 2) {
                    SpUtils.put("show_order_5" , true);
                    SpUtils.put("withdraw_click_time" , System.currentTimeMillis());

                }
                if (position == 3) {
                    SpUtils.put("show_order_3", true);
                }

                if (position == 4) {
                    SpUtils.put("show_order_6", true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void bindTabStrip() {
        tabStrip.setViewPager(viewPager);
        updateTabDots();

    }

    private class RebeatTabAdapter extends FragmentPagerAdapter {

        public RebeatTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).first;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Only a NullPointerException from the superclass call is swallowed; any other
            // exception still propagates.
            try{
                super.finishUpdate(container);
            }catch (NullPointerException nul){
                // 忽略空指针异常
            }
        }
    }



    private void updateTabDots() {
        // The dot shows only if the count read in onCreate is positive and isNewOrder also agrees.
        if(rebateDotCount > 0){
            long rebeateClickTime = SpUtils.getLong("rebeate_click_time", 0l);
            boolean newRebate = isNewOrder(rebeateClickTime);
            if (newRebate == true) {
                tabStrip.setTabDot(1, true);
            }
        }

        if(withdrawDotCount > 0){
            long withdrawClickTime= SpUtils.getLong("withdraw_click_time", 0l);
            boolean newWithdraw = isNewOrder(withdrawClickTime);
            if (newWithdraw == true) {
                tabStrip.setTabDot(2, true);
            }
        }

        // This is always called, even when neither dot was set.
        tabStrip.setMsgToastPager(true);

    }




    /*
     *大于0则不是新订单，移除红点，小于等于0则是新订单，显示红点
     */
    public boolean isNewOrder(long timeFlag){
        String orderFileName = SpUtils.getString("user_id", "") + "_order_file";
        long serviceTime = orderServiceTime;
        long clickTime = timeFlag;
        LogUtils.log("flagShowDot", "beginTime:"+serviceTime+ "longTime:" + clickTime);
        boolean result = false;
        // Returns true when the stored click time is not later than orderServiceTime. For example,
        // a service time of 1000 and a click time of 0 (never clicked) give -1000, so the dot is
        // shown. A click time of 1500 gives 500, so it is not.
        long timeDiff = clickTime - serviceTime;
        if(timeDiff > 0){
            result = false;
        }else{
            result = true;
        }
        LogUtils.log("flagShowDot" , "isNewOrder:" +result);
        return result;
    }

    @Override
    protected void onDestroy() {
        // The status 10 tab is marked as shown on exit, whichever page was selected.
        SpUtils.put("show_order_10", true);
        super.onDestroy();
    }
}
