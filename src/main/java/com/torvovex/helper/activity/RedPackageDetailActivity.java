/*
 * Shows what a claimed red envelope paid out. The header, inflated into the list, holds the amount
 * passed in by the caller and a label for the envelope type. About half a second after creation, a
 * POST fills the list and today's totals. Tapping withdraw or record first needs a stored user id;
 * without one the user is sent to login with request code 69. Account type 3 then goes straight to
 * the records screen. Any other account type first asks the server about phone binding, then opens
 * either the records screen or the bind-phone screen.
 */
package com.torvovex.helper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.network.http.CommonCodeResponse;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.FontCache;
import com.google.gson.Gson;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.RedEnvelopeAdapter;
import com.torvovex.helper.network.data.ActpackageListItemModel;
import com.torvovex.helper.network.http.ActRedpackageResponse;
import com.torvovex.helper.network.http.CheckBindParams;
import com.torvovex.helper.network.http.RebeateListParams;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.StatusBarUtil;

import java.util.List;

import org.xutils.x;

/**
 * 红包显示
 */

public class RedPackageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initViews; onCreate sets up the action bar from its own local lookup of the same
     * view, so this field is not what the navigation listener uses.
     */
    private Toolbar              toolbar;
    private ListView             listView;
    /**
     * Built on the first successful load only; a later success would update the totals but not the
     * list.
     */
    private RedEnvelopeAdapter adapter;
    /**
     * Read from the "mTitleDetail" extra; null when the activity was opened through the
     * four-argument start.
     */
    private String               titleDetail;
    private String               title;
    /**
     * Picks the header label in initViews; defaults to 0 when the extra is missing, which matches
     * no case.
     */
    private int                  type;
    private TextView             incomeText;
    private TextView             amountText;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * This and the header views below come from the inflated header layout, not the activity
     * layout, and are null until initViews runs.
     */
    private TextView    priceText;
    private TextView    withdrawButton;
    private TextView    recordText;
    private TextView    explainText;
    private TextView    typeText;

    /**
     * 打开详情
     *  @param activity 上下文
     * @param title 标题
     * @param type 类型
     * @param cash 金额
     * @param titleDetail 标题
     */
    public static void start(Activity activity, String title, int type, String cash,String titleDetail) {
        // These keys must match the getXxxExtra keys read in onCreate; the detail title travels
        // under "mTitleDetail".
        Intent intent = new Intent(activity, RedPackageDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("cash", cash);
        intent.putExtra("mTitleDetail", titleDetail);
        activity.startActivity(intent);
    }

    /**
     * 打开详情
     * @param activity 上下文
     * @param title 标题
     * @param type 类型
     * @param cash 金额
     */
    public static void start(Activity activity, String title, int type, String cash) {
        // Sends no "mTitleDetail", so initViews falls back to showing the title as the explanation
        // text.
        Intent intent = new Intent(activity, RedPackageDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("cash", cash);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package_detail);
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar was called just above; the empty title
        // leaves only the header content visible.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras must be read before initViews, because initViews uses title, type and
        // titleDetail to fill the header.
        title = getIntent().getStringExtra("title");   //标题
        type = getIntent().getIntExtra("type", 0);     //红包类型
        String cash = getIntent().getStringExtra("cash");
        titleDetail = getIntent().getStringExtra("mTitleDetail");
        // Must run before the next two lines, since priceText exists only once the header has been
        // inflated here.
        initViews();
        priceText.setTypeface(FontCache.loadTypeface(this, "fonts/WeChatNum.ttf"));
        // The cash string from the caller is shown exactly as passed, with no formatting.
        priceText.setText(cash);
        // The network load is delayed 500 ms on the main-thread handler instead of starting
        // directly in onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRedPackages();
            }
        }, 500);

    }

    /**
     *  加载红包
     */
    private void loadRedPackages() {
         // An empty string is sent as accid when no user is stored.
         String userId = PrefsUtils.getString("user_id", "");
        RebeateListParams params = new RebeateListParams(AppUtils.RED_LIST_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.uuid = DeviceIdProvider.getInstance(RedPackageDetailActivity.this).getDeviceId();
        params.accid = userId;
        // The request always asks for type 1, whatever envelope type this screen was opened with.
        params.type = 1;  //红包类型
        x.http().post(params, new SimpleCallback<ActRedpackageResponse>() {
            @Override
            public void onSuccess(ActRedpackageResponse response) {
                handleResponse(response);
            }

            //处理返回数据
            public void handleResponse(ActRedpackageResponse act) {
                LogUtils.log("wh###", "红包详情：" +new Gson().toJson(act));
                // Only code 200 changes the screen; any other code leaves the list and totals
                // untouched and shows no message.
                if (act.getCode() == 200) {
                    List<ActpackageListItemModel> list = act.data.list;
                    // loadRedPackages runs once per onCreate, so this branch creates the adapter
                    // and binds the list.
                    if (adapter == null) {
                        adapter = new RedEnvelopeAdapter(RedPackageDetailActivity.this,list);
                        listView.setAdapter(adapter);
                    } 
                    amountText.setText("今日领取红包：" + act.data.count + "个");
                    // The totals are plain string concatenation, giving for example "今日累计收入：¥"
                    // followed by the allcash text.
                    incomeText.setText("今日累计收入：\u00a5"+act.data.allcash);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures go only to the base callback, so the header keeps the amount and no
                // list appears.
                super.onError(ex, isOnCallback);
            }

        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.hongbao_lv);
        //一级布局
        LinearLayout oneLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_rp_item_one, null);
        typeText = oneLayout.findViewById(R.id.hongbao_type);
        explainText = oneLayout.findViewById(R.id.hongbao_explain);
        priceText = oneLayout.findViewById(R.id.hongbao_price);
        withdrawButton = oneLayout.findViewById(R.id.withdraw_bt);
        recordText = oneLayout.findViewById(R.id.hongbao_record);
        amountText = oneLayout.findViewById(R.id.hongbao_amount);
        incomeText = oneLayout.findViewById(R.id.total_income);
        // The header occupies list position 0, which shifts adapter rows by one in list positions.
        listView.addHeaderView(oneLayout);

        recordText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);

        LogUtils.log("title " + title + " mtype " + type);
        // Types 4 and 7 show the same label; any type outside 1 to 9 leaves the layout's default
        // text.
        switch (type) {
            case 1:
                typeText.setText("您收到一个新人红包") ;
                break;
            case 2:
                typeText.setText("您收到一个惊喜红包") ;
                break;
            case 3:
                typeText.setText("您收到一个每日红包") ;
                break;
            case 4:
                typeText.setText("您收到一个分享红包") ;
                break;
            case 5:
                typeText.setText("您收到一个邀请好友红包") ;
                break;
            case 6:
                typeText.setText("您收到一个新人登录红包") ;
                break;
            case 7:
                typeText.setText("您收到一个分享红包") ;
                break;
            case 8:
                typeText.setText("您收到一个浏览红包") ;
                break;
            case 9:
                typeText.setText("您收到一个邀请红包") ;
                break;
        }
        // A non-empty detail title wins; otherwise, for example from the four-argument start, the
        // plain title is shown.
        if (!TextUtils.isEmpty(titleDetail)){
            explainText.setText(titleDetail);
        } else {
            explainText.setText(title);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 69 comes from the login launch in onClick; a user id present on return
        // triggers the new-user packet request, whatever the resultCode.
        if (requestCode == 69) {
            String userId = PrefsUtils.getString("user_id", "");
            if (userId.length() > 0) {
                AppUtils.requestNewUserRedPacket(this);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Computed once here so that the async callback below can still tell the two buttons
        // apart.
        boolean withdraw = view.getId() == R.id.withdraw_bt;
        switch (view.getId()){
            // Both buttons share the same checks; the only difference is that withdraw never opens
            // ActRedPackageActivity in this method.
            case R.id.withdraw_bt://提现
            case R.id.hongbao_record://红包记录
                // With no stored user id, the user logs in first and the tap does nothing more.
                if (TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 69);
                    return;
                }
                final int accountType = PrefsUtils.getInt("account_type", 0);
                // Account type 3 skips the binding check: record opens the records screen at once,
                // and withdraw just returns.
                if (accountType == 3) {
                    if (!withdraw) {
                        Intent intent = new Intent(RedPackageDetailActivity.this, ActRedPackageActivity.class);
                        startActivity(intent);
                    }
                    return;
                }
                //查看是否绑定手机
                CheckBindParams param = new CheckBindParams(AppUtils.CHECK_BIND_URL);
                param.appid = AppUtils.APP_ID;
                param.channel = AppConfig.getChannel();
                param.bindtype = accountType;
                param.openid = PrefsUtils.getString("account", "");
                param.tbopenid = PrefsUtils.getString("account", "");
                param.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
                param.accid = PrefsUtils.getString("user_id", "");
                x.http().post(param, new SimpleCallback<CommonCodeResponse>() {
                    @Override
                    public void onSuccess(CommonCodeResponse response) {
                        handleResponse(response);
                    }
                    void handleResponse(CommonCodeResponse ccr) {
                        // A null response does nothing; code 200 takes the records path, and any
                        // other code opens the bind-phone screen.
                        if (ccr != null) {
                            LogUtils.log("wh###", "是否绑定手机：" + new Gson().toJson(ccr));
                            if (ccr.getCode() == 200){
                                if (!withdraw) {
                                    Intent intent = new Intent(RedPackageDetailActivity.this, ActRedPackageActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                //去绑定手机号
                                Intent intent = new Intent(RedPackageDetailActivity.this, BindPhoneNumberActivity.class);
                                intent.putExtra("user_id", PrefsUtils.getString("user_id", ""));
                                //判断第三方淘宝或者微信
                                if (PrefsUtils.getInt("account_type", 0) == 1) {
                                    intent.putExtra("type", "weixin");
                                } else if (PrefsUtils.getInt("account_type", 0) == 2) {
                                    intent.putExtra("type", "taobao");
                                }
                                intent.putExtra("platform_id", PrefsUtils.getString("account", ""));
                                RedPackageDetailActivity.this.startActivity(intent);
                            }

                        }
                    }
                });

                break;

        }
    }
}
