/*
 * Shows a modal envelope prompt that can be started from any Context, carrying a title, a type, an
 * envelope code and an event id. Back presses and outside touches do not close it, so it leaves
 * only through its two buttons or the end of the claim request. Close finishes it, and for type 1
 * it first records a per-event flag in prefs. Open posts the envelope code and closes on any
 * reply; on code 200 it opens RedPackageDetailActivity with the returned cash, otherwise it shows
 * an expiry toast.
 */
package com.torvovex.helper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.RedCashParams;
import com.torvovex.helper.network.http.RedCashResponse;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.PrefsUtils;

import org.xutils.x;

public class RedPackageDialogActivity extends BaseActivity implements View.OnClickListener {


    private String  title;
    private int     type;
    /**
     * Sent as envelope_code in the claim request.
     */
    private String  envelopeCode;
    /**
     * Used only to build the prefs key new_hand_<eventCode>; defaults to 0 when the extra is
     * missing.
     */
    private int     eventCode;

    public static void start( Context context,String title, int type, int eventId, String envelopeCode) {
        Intent intent = new Intent(context, RedPackageDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("envelope_code", envelopeCode);
        intent.putExtra("event_code", eventId);
        // Needed because the Context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // The theme is applied before setContentView so that the dialog layout inflates with it.
        setTheme(R.style.ManualGuideTheme);
        setContentView(R.layout.activity_red_package_dialog);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        envelopeCode = getIntent().getStringExtra("envelope_code");
        eventCode = getIntent().getIntExtra("event_code", 0);
        findViewById(R.id.red_close).setOnClickListener(this);
        findViewById(R.id.red_open).setOnClickListener(this);
        ((TextView) findViewById(R.id.red_title)).setText(title);
        MobclickAgent.onEvent(this, "redbag_meet");
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from the request callbacks, uses the fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_open:
                MobclickAgent.onEvent(this, "redbag_open");
                requestRedCash();
                break;
            case R.id.red_close:
                if (type == 1) { //如果是新人红包，关闭后，记录一下
                    // For example, eventCode 5 stores new_hand_5 = true; this is written only when
                    // type 1 is closed, not when it is opened.
                    PrefsUtils.put("new_hand_"+eventCode, true);
                }
                finish();
                break;
        }
    }

    /**
     * 打开详情页面
     */
    private void openDetail(String cash) {
        // Types 1 to 4 all open the detail screen without a detail title; any other type opens
        // nothing after the dialog closes.
        switch (type) {
            case 1: //新人红包
            case 2: //惊喜红包
            case 4:
                RedPackageDetailActivity.start(this, title, type, cash);
                break;
            case 3: //每日红包
                RedPackageDetailActivity.start(this, title, type, cash);
                break;
        }
    }

    private void requestRedCash() {
        RedCashParams param = new RedCashParams(AppUtils.RED_CASH_URL);
        // accid is set only when a user id is stored; otherwise the field keeps whatever
        // RedCashParams gives it by default.
        String accid = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(accid)) {
            param.accid = accid;
        }
        param.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        param.envelope_code = envelopeCode;
        x.http().post(param, new SimpleCallback<RedCashResponse>() {
            @Override
            public void onSuccess(RedCashResponse response) {
                handleResponse(response);
            }
            void handleResponse(RedCashResponse result) {
                // 结果返回，关闭自己
                finish();
                if (result != null) {
                    if (result.getCode() == 200) {
                        // 打开详情页面
                        openDetail(result.data.cash);

                    } else {
                        // Any code other than 200 shows the expired message; the application
                        // context is used because this activity is already finishing.
                        Toast.makeText(getApplicationContext(), "抱歉，这个红包已经过期了", Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure closes the dialog without telling the user.
                finish();
            }
        });
    }




}
