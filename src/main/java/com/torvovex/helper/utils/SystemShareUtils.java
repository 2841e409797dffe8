/*
 * Shares the bundled share_pic drawable through the system chooser. shareSharePic first calls
 * saveSharePicAndGetUris, which writes the drawable as a JPEG and returns a Uri for it. It then
 * asks queryShareTargets for activities that accept ACTION_SEND with an image type, builds one
 * explicit intent per target and opens a chooser with them. When either list is empty, nothing is
 * shown.
 */
package com.torvovex.helper.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.torvovex.helper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SystemShareUtils {

    /**
     * Flags 0 applies no match filter, so every activity that declares the send action for images
     * is returned. The list created first is replaced by the query result.
     */
    public static List<ResolveInfo> queryShareTargets(Context cxt) {
        List<ResolveInfo> apps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pm = cxt.getPackageManager();
        apps = pm.queryIntentActivities(intent, 0);
        return apps;
    }

    /**
     * Only the first Uri is attached, so uris must be non-empty; shareSharePic checks this before
     * calling.
     */
    private static Intent buildShareIntent(List<Uri> uris) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        it.setType("image/*");
        return it;
    }

    public static void shareSharePic(Context cxt) {
        final long startTime = System.currentTimeMillis();
        List<Uri> uris = saveSharePicAndGetUris(cxt);
        LogUtils.d("getSharePicUrl : " + (System.currentTimeMillis()-startTime));
        List<ResolveInfo> shareTargets = queryShareTargets(cxt);
        if(!shareTargets.isEmpty() && !uris.isEmpty()){
            List<Intent> shareIntents = new ArrayList<>();
            for(final ResolveInfo ri : shareTargets) {
                final Intent it = buildShareIntent(uris);
                String packageStr = ri.activityInfo.packageName;
                String shareActStr = ri.activityInfo.name;
                it.setComponent(new ComponentName(packageStr, shareActStr));
                // Example: targets A, B (the checked package) and C, in that order, give the list
                // [B, A, C].
                if("com.tencent.mm".equals(packageStr)) //wechat
                    shareIntents.add(0, it);
                else
                    shareIntents.add(it);
            }
            // The last intent becomes the chooser's main intent and the rest go into
            // EXTRA_INITIAL_INTENTS. For [B, A, C], C is the main intent and B and A are listed
            // first. With a single target, the extra list is empty.
            Intent chooseIt = Intent.createChooser(shareIntents.remove(shareIntents.size() - 1), "分享到");
            if (chooseIt != null) {
                chooseIt.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(new Parcelable[]{}));
                try {
                    cxt.startActivity(chooseIt);
                } catch (Exception e) {
                    Toast.makeText(cxt.getApplicationContext(), "无法找到分享的应用！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static List<Uri> saveSharePicAndGetUris(Context cxt) {
        List<Uri> uris = new ArrayList<>();
        try {
            // Falls back to the external storage root when the app's files dir is null or has an
            // empty path.
            File exteralFilesDir = cxt.getExternalFilesDir(null);
            if (exteralFilesDir == null ||
                    exteralFilesDir.getAbsolutePath().equals("")) {
                exteralFilesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            File shareDiskCacheFile = new File(exteralFilesDir, "share_pic.jpg");
            // Deletion is registered only for a normal exit of the Java runtime. Each call
            // rewrites the file anyway, because FileOutputStream truncates it.
            shareDiskCacheFile.deleteOnExit();
            Bitmap sharePic;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                BitmapDrawable bd = (BitmapDrawable) cxt.getResources().
                        getDrawable(R.drawable.share_pic);
                sharePic = bd.getBitmap();
            } else {
                BitmapDrawable bd = (BitmapDrawable) cxt.getDrawable(R.drawable.share_pic);
                sharePic = bd.getBitmap();
            }
            FileOutputStream out = new FileOutputStream(shareDiskCacheFile);
            // Quality 32 gives a small, lossy file.
            sharePic.compress(Bitmap.CompressFormat.JPEG, 32, out);
            out.close();
            // Below Android N, a file Uri is passed directly. From N on, a file Uri sent to
            // another app raises FileUriExposedException, so the picture is inserted into
            // MediaStore and its content Uri is used instead. Each call on those versions adds a
            // new gallery entry.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uris.add(Uri.fromFile(shareDiskCacheFile));
            } else {
                // insertImage returns null on failure, and Uri.parse then throws. The catch below
                // turns that, or an Error such as OutOfMemoryError, into an empty list.
                uris.add(Uri.parse(MediaStore.Images.Media.insertImage(cxt.getContentResolver(),
                        shareDiskCacheFile.getAbsolutePath(), "share_pic.jpg", null)));
            }
        } catch (Exception |Error e) {
            // on failure the list is returned as it is
        }
        return uris;
    }
}
