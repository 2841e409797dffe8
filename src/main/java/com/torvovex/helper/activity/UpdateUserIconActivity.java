/*
 * Crops a chosen picture into a user avatar, saves it and uploads it to the account. onCreate
 * decodes the source Uri with a 1024 limit and stores the bitmap through CropUtils so other crop
 * classes can reach it. It adds the crop window after layout. Save cuts the selected rectangle
 * from that bitmap, shrinks it to at most 300 wide, writes it to the output Uri and posts it as
 * Base64 PNG. Only a successful server reply sets RESULT_OK and finishes.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.crop.CropHelper;
import com.torvovex.helper.crop.CropImageView;
import com.torvovex.helper.crop.CropUtils;
import com.torvovex.helper.crop.CropWindow;
import com.torvovex.helper.crop.MonitoredActivity;
import com.torvovex.helper.network.http.BindInfoParams;
import com.torvovex.helper.network.http.CommonRes;
import com.torvovex.helper.utils.PrefsUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.x;

/**
 * 裁剪并修改头像。Started by CropHelper with the source and output Uri; answers RESULT_OK once the
 * new avatar is saved and sent, RESULT_CANCELED, or 404 with the error.
 */
public class UpdateUserIconActivity extends MonitoredActivity implements View.OnClickListener {
    /**
     * Passed to CropUtils.decode as its size limit for the source image.
     */
    private static final int MAX_SOURCE_SIZE = 1024;
    /**
     * Upper bound on the saved avatar's width in pixels.
     */
    private static final int ICON_SIZE = 300;

    private CropImageView imageView;
    private CropWindow cropWindow;
    private Uri saveUri;
    /**
     * Marks a save in progress and blocks a second save. It is set when saving starts and cleared
     * on a save error, on any server reply and on a network error; isZooming exposes it.
     */
    private boolean zooming;   //正在缩放保存裁剪结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_icon);
        imageView = findViewById(R.id.crop_image);
        // Gives the image view a reference back to this activity.
        imageView.host = this;
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_save).setOnClickListener(this);

        Uri sourceUri = getIntent().getParcelableExtra(CropHelper.EXTRA_SOURCE);
        saveUri = getIntent().getParcelableExtra(CropHelper.EXTRA_OUTPUT);
        // A missing source Uri and a failed decode both end in the error result and finish.
        Bitmap bitmap = sourceUri == null ? null : CropUtils.decode(this, sourceUri, MAX_SOURCE_SIZE);
        if (bitmap == null) {
            setResultError(new Exception("图片读取失败"));
            finish();
            return;
        }
        CropUtils.setSource(bitmap);
        imageView.setImageBitmapResetBase(bitmap, true);
        // Posted so the window is created after the view has been laid out and its matrix set.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                addCropWindow();
            }
        });
    }

    // 默认选中图片中间的正方形区域
    private void addCropWindow() {
        Bitmap bitmap = CropUtils.getSource();
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 1000×750 image gives size 600, left 200 and top 75, a square centred in the
        // image.
        int size = Math.min(width, height) * 4 / 5;
        float left = (width - size) / 2f;
        float top = (height - size) / 2f;
        cropWindow = new CropWindow(imageView);
        cropWindow.setup(imageView.getUnrotatedMatrix(), new Rect(0, 0, width, height),
                new RectF(left, top, left + size, top + size), true);
        cropWindow.setFocus(true);
        imageView.addCropWindow(cropWindow);
    }

    public boolean isZooming() {
        return zooming;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.crop_save:
                // Ignored before the crop window exists and while a save or upload is still
                // running.
                if (cropWindow != null && !zooming) {
                    saveIcon();
                }
                break;
        }
    }

    private void saveIcon() {
        zooming = true;
        Rect cropRect = cropWindow.getCropRect();
        // The crop rectangle is in source-bitmap pixels, so it is cut straight from the stored
        // source.
        Bitmap cropped = Bitmap.createBitmap(CropUtils.getSource(), cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        if (cropped.getWidth() > ICON_SIZE) {
            // Keeps the aspect ratio: a 600×400 crop becomes 300×200, and crops 300 wide or less
            // are kept as they are.
            cropped = Bitmap.createScaledBitmap(cropped, ICON_SIZE, ICON_SIZE * cropped.getHeight() / cropped.getWidth(), true);
        }
        try {
            // Without an output Uri nothing is written, but the upload still happens.
            if (saveUri != null) {
                CropUtils.save(this, cropped, saveUri);
            }
        } catch (IOException e) {
            zooming = false;
            setResultError(e);
            finish();
            return;
        }
        // NO_WRAP keeps the Base64 text on one line for the request field.
        updateUserIcon(Base64.encodeToString(CropUtils.toPng(cropped), Base64.NO_WRAP));
    }

    /**
     * Sends the new avatar with "userEdit"; the field is chosen per account_type like the name and
     * sex edits.
     */
    private void updateUserIcon(String image) {
        BindInfoParams bindInfoParams = new BindInfoParams("http://api.app.example/api.php");
        // Types other than 1, 2 or 3 (including the default 0) set no image field, yet the request
        // is still sent.
        int type = PrefsUtils.getInt("account_type", 0);
        bindInfoParams.setJgRegId(JPushInterface.getRegistrationID(this));
        bindInfoParams.setAction("userEdit");
        // 账号类型：1 微信，2 淘宝，3 手机
        if (type == 1) {
            bindInfoParams.setWximage(image);
        } else if (type == 2) {
            bindInfoParams.setTbimage(image);
        } else if (type == 3) {
            bindInfoParams.setImage(image);
        }
        bindInfoParams.setAccid(PrefsUtils.getString("user_id", ""));
        x.http().post(bindInfoParams, new SimpleCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes commonRes) {
                // Cleared before the reply is checked, so a rejected upload lets the user press
                // save again.
                zooming = false;
                if (commonRes.isSuccess()) {
                    Toast.makeText(getApplicationContext(), "头像修改成功", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent("com.action.REFRESH_USER_DATA");
                    intent.putExtra("refresh_user_type", "icon");
                    // Tells other screens to refresh the avatar, passing the local file path or an
                    // empty string when there was no output Uri.
                    intent.putExtra("refresh_user_value", saveUri == null ? "" : new File(saveUri.getPath()).getAbsolutePath());
                    sendBroadcast(intent);
                    setResult(RESULT_OK, new Intent().putExtra(CropHelper.EXTRA_OUTPUT, saveUri));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "头像修改失败，" + commonRes.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                zooming = false;
                Toast.makeText(getApplicationContext(), "头像修改失败，请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setResultError(Throwable throwable) {
        setResult(CropHelper.RESULT_ERROR, new Intent().putExtra(CropHelper.EXTRA_ERROR, throwable));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared source bitmap so it is not held after this screen is gone.
        CropUtils.setSource(null);
    }
}
