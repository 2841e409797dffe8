/*
 * Binds four switches to boolean preferences. Each switch shows the stored value, or its default
 * when unset, and writes its new state back to the same key as soon as it is toggled. Nothing else
 * is saved, so leaving the screen needs no extra step.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.torvovex.helper.R;
import com.torvovex.helper.settings.SettingKeys;
import com.torvovex.helper.utils.PrefsUtils;

/**
 * 功能设置：找券弹窗、悬浮窗、通知栏和Xposed优先的开关，各自写入读它们的偏好键。
 */
public class FunctionSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The keys mix literals and SettingKeys constants, and code that reads them elsewhere must
        // use the same strings and defaults. Only the Xposed switch defaults to off.
        bindSwitch(R.id.setting_auto_open, "auto_open", true);
        bindSwitch(R.id.setting_float_open, SettingKeys.SHOW_FLOAT_OPEN_TWO, true);
        bindSwitch(R.id.setting_notify_open, SettingKeys.NOTIFY_OPEN, true);
        bindSwitch(R.id.setting_xposed_first, "xposed_first", false);
    }

    // 开关显示偏好中的值，切换时写回同一个键，默认值与读取处一致
    private void bindSwitch(int id, final String key, boolean defValue) {
        SwitchCompat switchView = findViewById(id);
        switchView.setChecked(PrefsUtils.getBoolean(key, defValue));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putValue(key, isChecked);
            }
        });
    }
}
