/*
 * Lets the user change their nickname and send it to the server. onCreate reads the current name
 * from the "name" extra and sets up a toolbar whose arrow closes the screen. initViews then fills
 * the input box and adds a watcher that shows or hides the clear icon and enables or disables the
 * save button. Save passes the text to updateUserName, which checks it against the stored name and
 * posts a "userEdit" request. On success it broadcasts "com.action.REFRESH_USER_DATA" with type
 * "name" and the new value, then closes.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.BindInfoParams;
import com.torvovex.helper.network.http.CommonRes;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.StatusBarUtil;

import org.xutils.x;

public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView   saveButton;   //完成修改按钮
    private EditText   nameEdit;     //用户昵称输入框
    private ImageView  deleteButton; //清空输入框
    /**
     * Set only from the launching intent and used only to seed the input box, so it may be null
     * when the extra is absent.
     */
    private String     originalName; //用户的原始昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_user_name);
        // Must be read before initViews runs at the end of onCreate, because initViews copies it
        // into the input box.
        originalName = getIntent().getStringExtra("name");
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

        initViews();
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        deleteButton = findViewById(R.id.delete_phone_number);
        saveButton = findViewById(R.id.save_bt);
        nameEdit = findViewById(R.id.name_edit_tv);

        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameEdit.setText(originalName);
        // Moves the cursor past the last character so typing appends; for "Tom" the cursor lands
        // at offset 3.
        nameEdit.setSelection(nameEdit.getText().length()); //设置光标默认位置

        // The watcher is attached after setText, so the initial name does not trigger it, and the
        // icon and button keep their layout state until the first edit.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single space, turns save red and clickable; an empty
                // box greys it and hides the clear icon.
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                    saveButton.setTextColor(getResources().getColor(R.color.color_ff756a));
                    saveButton.setClickable(true);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                    saveButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                    saveButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_phone_number:
                // Clearing fires onTextChanged with length 0, which hides this icon and disables
                // save.
                nameEdit.setText("");
                break;
            case R.id.save_bt:
                String name = nameEdit.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so a name made of spaces
                // passes and is sent.
                if(!TextUtils.isEmpty(name)){
                    updateUserName(name);
                }else{
                    Toast.makeText(getApplicationContext(), "昵称不能为空", Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    private void updateUserName(final String value) {
        //更新昵称
        BindInfoParams bindInfoParams = new BindInfoParams("http://api.app.example/api.php");
        // The account type picks which request field carries the name; with the default 0 or any
        // value outside 1 to 3, no name field is set but the request is still posted.
        int type = PrefsUtils.getInt("account_type", 0);
        String account = PrefsUtils.getString("account", "");
        String sex = PrefsUtils.getString("account_sex", "");
        String name = PrefsUtils.getString("account_name", "");
        // Compares against the stored "account_name", not originalName, and is case-sensitive;
        // stored "Tom" with typed "Tom" shows a toast and sends nothing, while "tom" is sent.
        if(name.equals(value)){
            Toast.makeText(getApplicationContext(), "昵称不能相同", Toast.LENGTH_LONG).show();
            return;
        }
        String iconurl = PrefsUtils.getString("account_iconurl", "");
        bindInfoParams.setJgRegId(JPushInterface.getRegistrationID(this));
        bindInfoParams.setAction("userEdit");
        // 账号类型：1 微信，2 淘宝，3 手机
        if (type == 1) {
            bindInfoParams.setWxname(value);
        } else if (type == 2) {
            bindInfoParams.setTbname(value);
        } else if (type == 3) {
            bindInfoParams.setName(value);
        }
        bindInfoParams.setAccid(PrefsUtils.getString("user_id", ""));
        // The request is sent asynchronously; the screen stays open until a callback arrives.
        x.http().post(bindInfoParams, new SimpleCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes result) {
                handleResponse(result);
            }

            public void handleResponse(CommonRes commonRes) {
                LogUtils.debug("binduser onsuccess result: " + AppGlobals.getGson().toJson(commonRes));
                if(commonRes.isSuccess()){
                    Toast.makeText(getApplicationContext(), "昵称修改成功", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("com.action.REFRESH_USER_DATA");
                    intent.putExtra("refresh_user_type", "name");
                    // value is the final parameter captured by the callback, so receivers get
                    // exactly the text that was sent.
                    intent.putExtra("refresh_user_value", value);
                    sendBroadcast(intent);
                    finish();
                }else{
                    // On a server-side failure the screen stays open with the server message
                    // appended, so the user can edit and retry.
                    Toast.makeText(getApplicationContext(), "昵称修改失败，" + commonRes.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(getApplicationContext(), "昵称修改失败，请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }
}
