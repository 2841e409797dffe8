/*
 * Follows the avatar path from start to end. The chooser opens in icon mode and starts a camera
 * request and a gallery request. A picked image file is fed back as the gallery result, and the
 * crop request the chooser then starts is used to open the crop screen. Saving there writes the
 * cropped file to the cache directory and sends the upload, which is expected to end in the
 * failure toast.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.crop.CropHelper;
import com.torvovex.helper.crop.CropImageView;
import com.torvovex.helper.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AvatarCropTest {

    @Test
    public void pickedImageReachesCropScreenAndIsSent() throws Exception {
        PrefsStore.clear();
        PrefsUtils.putValue("user_id", "42");
        PrefsUtils.putValue("account_type", 3);
        UserIconOrSexSelectActivity chooser = Robolectric.buildActivity(UserIconOrSexSelectActivity.class,
                new Intent().putExtra("isIcon", true)).setup().get();
        // With target SDK 28, Android hands the camera's file Uri to the media scanner, which a device has.
        ContentProviderController.of(new ContentProvider() {
            @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        }).create(MediaStore.AUTHORITY);
        chooser.findViewById(R.id.item_one).performClick();
        // Each getNextStartedActivityForResult call takes the oldest unread start, so the camera
        // request is read here and the gallery request next.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chooser).getNextStartedActivityForResult().intent.getAction());
        chooser.findViewById(R.id.item_two).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = new File(chooser.getCacheDir(), "photo.png");
        // A real 400 by 300 PNG is written so that the crop screen has an image it can decode.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result with the gallery start's request code, as if the user
        // had picked this file.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(CropHelper.REQUEST_CROP, crop.requestCode);
        assertEquals(UpdateUserIconActivity.class.getName(), crop.intent.getComponent().getClassName());

        try (RequestCatcher catcher = new RequestCatcher()) {
            // The crop screen is opened with the chooser's own crop intent. It is made visible and
            // the looper idled so that it lays out and builds its crop window.
            UpdateUserIconActivity cropScreen = Robolectric.buildActivity(UpdateUserIconActivity.class, crop.intent)
                    .setup().visible().get();
            ShadowLooper.idleMainLooper();
            assertEquals(1, ((CropImageView) cropScreen.findViewById(R.id.crop_image)).cropWindows.size());
            cropScreen.findViewById(R.id.crop_save).performClick();
            // The cropped image is written to the same cache directory, under the name cropped.
            assertTrue(new File(chooser.getCacheDir(), "cropped").length() > 0);
            assertEquals("头像修改失败，请检查网络状态", RequestCatcher.awaitToast("头像修改失败，请检查网络状态"));
            assertTrue(catcher.requests.contains("POST http://api.app.example/api.php HTTP/1.1"));
        }
    }
}
