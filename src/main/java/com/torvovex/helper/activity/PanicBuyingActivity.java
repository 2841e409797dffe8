/*
 * Lists flash-sale items fetched from the server and lets the user pick some to watch. loadItems
 * runs once from onCreate and parses the JSON array into PanicBuyingModel items. It creates the
 * adapter only after that, so the adapter field stays null until a load succeeds. The action
 * button reads the adapter's selection and hands it to the PanicFrame singleton, which shows the
 * reminder as a floating window.
 */
package com.torvovex.helper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.cliplib.network.http.SimpleCallback;
import com.google.gson.reflect.TypeToken;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.PanicBuyingAdapter;
import com.torvovex.helper.network.data.PanicBuyingModel;
import com.torvovex.helper.network.http.GetCommonParams;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.PanicFrame;

import java.util.List;

import org.xutils.x;

/**
 * 秒杀：选择要抢的商品，开抢提醒以悬浮窗显示
 */
public class PanicBuyingActivity extends BaseActivity {
    private ListView listView;
    private Button actionButton;
    private TextView errorText;
    /**
     * Null until a load returns a non-empty list, which is why the click handler checks it before
     * asking for a selection.
     */
    private PanicBuyingAdapter adapter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PanicBuyingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_buying);
        CategoryDetailActivity.initToolbar(this, getString(R.string.panic_buying_title));
        listView = findViewById(R.id.list_view);
        actionButton = findViewById(R.id.panic_buying_bt);
        errorText = findViewById(R.id.tv_neterror);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter and an empty selection are treated alike: both end in the prompt
                // toast.
                List<PanicBuyingModel> selected = adapter == null ? null : adapter.getSelectedItems();
                if (selected == null || selected.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.panic_buying_choose, Toast.LENGTH_SHORT).show();
                } else {
                    // The whole selection is passed, with the id of the first selected item as the
                    // second argument.
                    PanicFrame.getInstance().show(selected, selected.get(0).getId());
                }
            }
        });
        loadItems();
    }

    private void loadItems() {
        // The error TextView doubles as the status line: loading text first, then no-data or
        // failure text, and it is hidden only when items arrive.
        errorText.setText(R.string.loading_wait);
        GetCommonParams params = new GetCommonParams(AppUtils.PROMO_INDEX_URL + "?act=panic_buying");
        x.http().get(params, new SimpleCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is expected to be a JSON array; the TypeToken gives Gson the generic
                // List type, which a plain class literal cannot carry.
                List<PanicBuyingModel> items = AppGlobals.getGson().fromJson(result, new TypeToken<List<PanicBuyingModel>>() {
                }.getType());
                if (items == null || items.size() == 0) {
                    errorText.setText(R.string.list_no_data);
                } else {
                    errorText.setVisibility(View.GONE);
                    // The adapter is built with the current item list and also receives the action
                    // button.
                    adapter = new PanicBuyingAdapter(PanicBuyingActivity.this, items, actionButton);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                errorText.setText(R.string.ptrl_refresh_fail);
            }
        });
    }
}
