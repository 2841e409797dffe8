/*
 * Shows a red-envelope dialog that can't be dismissed by accident. Callers launch it through the
 * start overloads, which pack the texts, type, envelope code and id into intent extras; onCreate
 * reads them back into fields and fills the two text views. Tapping open disables the button and
 * posts a cash request. Any reply or error closes the dialog, and only a code of 200 passes the
 * cash amount on to the detail screen.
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
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.LogUtils;

import org.xutils.x;

/**
 * 描    述：活动打开红包弹窗界面
 */
public class EventRedPackageDialogActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled from intent extras in onCreate. Title, type and titleDetail are forwarded unchanged
     * to the detail screen.
     */
    private String title;
    private int type;
    private String envelopeCode;
    private String titleDetail;
    private String mainTitle;
    /**
     * Sent as the request id. It is 0 when the dialog was launched without one.
     */
    private int codeId;

    /**
     * @param mainTitle  主标题
     * @param type       红包类型
     */
    public static void start(Context context, String mainTitle, String title, int type, String envelopeCode, int codeId, String titleDetail) {
        Intent intent = new Intent(context, EventRedPackageDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("envelope_code", envelopeCode);
        intent.putExtra("codeId", codeId);
        intent.putExtra("titleDetail", titleDetail);
        intent.putExtra("mainTitle", mainTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses 0 for codeId, the same default onCreate falls back to when the extra is missing.
     */
    public static void start(Context context, String mainTitle, String title, int type, String envelopeCode, String titleDetail) {
        start(context, mainTitle, title, type, envelopeCode, 0, titleDetail);
    }

    /**
     * Uses an empty titleDetail, so the detail screen gets "" rather than null.
     */
    public static void start(Context context, String mainTitle, String title, int type, String envelopeCode) {
        start(context, mainTitle, title, type, envelopeCode, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("whHHH", "onCreate");

        // With the empty onBackPressed, this leaves the close button or a server reply as the only
        // ways out.
        setFinishOnTouchOutside(false);
        setTheme(R.style.ManualGuideTheme);
        setContentView(R.layout.activity_event_red_package_dialog);

        title = getIntent().getStringExtra("title");
        titleDetail = getIntent().getStringExtra("titleDetail");
        mainTitle = getIntent().getStringExtra("mainTitle");
        type = getIntent().getIntExtra("type", 0);
        envelopeCode = getIntent().getStringExtra("envelope_code");
        codeId = getIntent().getIntExtra("codeId", 0);

        findViewById(R.id.red_close).setOnClickListener(this);
        findViewById(R.id.red_open).setOnClickListener(this);

        TextView describe = findViewById(R.id.red_describe);
        TextView main_title = findViewById(R.id.main_title);



        // An empty title keeps the layout's text. The main title is set unconditionally, so a
        // missing mainTitle shows as blank.
        if (!TextUtils.isEmpty(title)) {
            describe.setText(title+"");
        }
        main_title.setText(mainTitle);

    }


    @Override
    public void onBackPressed() {
        // 不能返回，必须点击关闭按钮
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every close path, including the ones from the network
        // callback, so each exit fades.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_open:
                // Every answer closes the dialog, so one request per dialog is enough.
                v.setEnabled(false);
                MobclickAgent.onEvent(this, "redbag_open");
                openRedEnvelope();
                break;
            case R.id.red_close:
                finish();
                break;
        }
    }

    /**
     * The cash string is passed through exactly as the server returned it.
     */
    private void openDetail(String cash) {
        RedPackageDetailActivity.start(this, title, type, cash, titleDetail);
    }

    private void openRedEnvelope() {
        RedCashParams params = new RedCashParams(AppUtils.RED_CASH_URL);

        // accid is only set when a user id is stored; otherwise it stays at the RedCashParams
        // default and the device id still identifies the caller.
        String user = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(user)) {
            params.accid = user;
        }
        params.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        params.envelope_code = envelopeCode;
        params.id = codeId;

        x.http().post(params, new SimpleCallback<RedCashResponse>() {
            @Override
            public void onSuccess(RedCashResponse redCashResponse) {
                handleResponse(redCashResponse);
            }

            // The dialog finishes before the result is checked. A null response closes it with no
            // message, and any non-200 code shows the expired toast.
            public void handleResponse(RedCashResponse redCash) {
                finish();
                if (redCash != null) {
                    if (redCash.getCode() == 200) {
                        // 打开红包
                        openDetail(redCash.data.cash);
                    } else {
                        // Uses the application context because the activity has already finished.
                        Toast.makeText(getApplicationContext(),"抱歉，这个红包已经过期了",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                finish();
            }
        });
    }
}
