/*
 * Shows a two-item choice sheet that either changes the user's avatar or their gender, depending
 * on the "isIcon" boolean extra. In gender mode the items post a "userEdit" request with "男" or
 * "女". On success that request broadcasts "com.action.REFRESH_USER_DATA" with type "sex" and
 * closes. In avatar mode the items start the camera or the gallery through CropHelper.
 * onActivityResult then sends the returned image into a crop step and finishes, or reports a crop
 * error. Cancel closes the sheet in either mode.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.ClipLog;
import com.torvovex.helper.R;
import com.torvovex.helper.crop.CropHelper;
import com.torvovex.helper.network.http.BindInfoParams;
import com.torvovex.helper.network.http.CommonRes;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.PrefsUtils;

import java.io.File;

import org.xutils.x;

public class UserIconOrSexSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to false when the extra is missing, so gender mode is the fallback.
     */
    private boolean isIconMode;  //标记是要修改的项是头像还是性别
    private TextView itemOne;
    private TextView itemTwo;
    private TextView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_iconorsex_select);
        isIconMode = getIntent().getBooleanExtra("isIcon", false);
        initViews();
    }

    private void initViews() {
        itemOne = findViewById(R.id.item_one);
        itemTwo = findViewById(R.id.item_two);
        cancelButton = findViewById(R.id.cancel);
        itemOne.setOnClickListener(this);
        itemTwo.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The same two views serve both modes, so the labels set here must stay paired with the
        // branches in onClick.
        if (isIconMode) {
            itemOne.setText("拍照");
            itemTwo.setText("从相册选择");
        } else {
            itemOne.setText("男");
            itemTwo.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.item_one:
                if (isIconMode) {
                    CropHelper.takePhoto(this);
                } else {
                    updateSex("男");
                }
                break;
            case R.id.item_two:
                if (isIconMode) {
                    CropHelper.pickImage(this);
                } else {
                    updateSex("女");
                }
                break;
        }

    }

    private void updateSex(final String sex) {
        String oldSex = PrefsUtils.getString("account_sex", "");
        // An empty stored value always lets the request through; stored "男" with a tap on 男 shows
        // a toast and sends nothing.
        if(!TextUtils.isEmpty(oldSex) && oldSex.equals(sex)){
            Toast.makeText(getApplicationContext(), "当前性别已为" + sex, Toast.LENGTH_LONG).show();
            return;
        }
        BindInfoParams bindInfoParams = new BindInfoParams("http://api.app.example/api.php");
        // As with the name, the account type decides the request field; for a type outside 1 to 3,
        // the request is posted without any gender field.
        int type = PrefsUtils.getInt("account_type", 0);
        String account = PrefsUtils.getString("account", "");
        String name = PrefsUtils.getString("account_name", "");
        String iconurl = PrefsUtils.getString("account_iconurl", "");
        bindInfoParams.setJgRegId(JPushInterface.getRegistrationID(this));
        bindInfoParams.setAction("userEdit");
        // 账号类型：1 微信，2 淘宝，3 手机
        if (type == 1) {
            bindInfoParams.setWxsex(sex);
        } else if (type == 2) {
            bindInfoParams.setTbsex(sex);
        } else if (type == 3) {
            bindInfoParams.setSex(sex);
        }
        bindInfoParams.setAccid(PrefsUtils.getString("user_id", ""));
        x.http().post(bindInfoParams, new SimpleCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes result) {
                handleResponse(result);
            }

            public void handleResponse(CommonRes commonRes) {
                ClipLog.debug("binduser onsuccess result: " + AppGlobals.getGson().toJson(commonRes));
                if(commonRes.isSuccess()){
                    Toast.makeText(getApplicationContext(), "性别修改成功", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("com.action.REFRESH_USER_DATA");
                    intent.putExtra("refresh_user_type", "sex");
                    // sex is the captured final parameter, so receivers get the exact value that
                    // was sent.
                    intent.putExtra("refresh_user_value", sex);
                    UserIconOrSexSelectActivity.this.sendBroadcast(intent);
                    finish();
                }else{
                    // Server-side failure keeps the sheet open with the server message so another
                    // choice can be made.
                    Toast.makeText(getApplicationContext(), "性别修改失败，" + commonRes.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(getApplicationContext(), "性别修改失败，请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 9162：相册选择，9163：拍照，6709：裁剪
        if (requestCode == CropHelper.REQUEST_PICK && resultCode == RESULT_OK) {
            // getData holds the URI of the picked image, which becomes the crop input.
            cropImage(result.getData());
        } else if (requestCode == CropHelper.REQUEST_CAMERA) {
            // The camera writes to a fixed file at the root of external storage, and the same URI
            // is both crop input and output, so the cropped image replaces the photo.
            final Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CropHelper.CAMERA_FILE_NAME));
            // Any result code other than RESULT_CANCELED starts the crop; a cancelled camera
            // closes the sheet.
            if (resultCode != RESULT_CANCELED) {
                new CropHelper(uri).setOutput(uri).build().start(this);
            } else {
                finish();
            }
        } else if (requestCode == CropHelper.REQUEST_CROP) {
            ClipLog.debug("handleCrop request " + requestCode + " resultCode: " + resultCode);
            handleCropResult(resultCode, result);
        }
    }

    private void cropImage(Uri uri) {
        // Gallery crops always write to the same "cropped" file in the app cache, overwriting the
        // previous one.
        final Uri out = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new CropHelper(uri).setOutput(out).build().start(this);
    }

    private void handleCropResult(int resultCode, Intent result) {
        // Success and cancel both close the sheet; RESULT_ERROR keeps it open and shows the error
        // text, and any other code does nothing.
        if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            finish();
        } else if (resultCode == CropHelper.RESULT_ERROR) {
            Throwable error = CropHelper.getError(result);
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
