/*
 * Builds and launches the intents of the avatar crop flow. The static takePhoto and pickImage open
 * the camera or an image picker. An instance is made from the chosen image's uri, optionally given
 * an output uri, and then build() must run before start(). start() opens UpdateUserIconActivity
 * with the source and output as extras. getError reads back the Throwable that comes with an error
 * result.
 */
package com.torvovex.helper.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.torvovex.helper.activity.UpdateUserIconActivity;

import java.io.File;

/**
 * Starts the camera, the gallery and the crop screen for the avatar. Results come back to the
 * calling activity: 9162 gallery, 9163 camera, 6709 crop (RESULT_OK, RESULT_CANCELED or 404 with
 * the error in the data).
 */
public class CropHelper {
    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CAMERA = 9163;
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    public static final String CAMERA_FILE_NAME = "yq_temp_image.png";
    public static final String EXTRA_SOURCE = "crop_source";
    public static final String EXTRA_OUTPUT = MediaStore.EXTRA_OUTPUT;
    public static final String EXTRA_ERROR = "error";

    private final Uri source;
    private Uri output;
    private Intent cropIntent;

    public CropHelper(Uri source) {
        this.source = source;
    }

    /**
     * Returns this so calls chain, as in new
     * CropHelper(uri).setOutput(out).build().start(activity).
     */
    public CropHelper setOutput(Uri output) {
        this.output = output;
        return this;
    }

    /**
     * start() only sets the target class on the intent made here, so build() has to be called
     * first.
     */
    public CropHelper build() {
        cropIntent = new Intent();
        cropIntent.putExtra(EXTRA_SOURCE, source);
        cropIntent.putExtra(EXTRA_OUTPUT, output);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, UpdateUserIconActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    // 拍照，照片存到外部存储的 yq_temp_image.png
    public static void takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the photo to this fixed file, so each new shot
        // replaces the previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CAMERA_FILE_NAME)));
        start(activity, intent, REQUEST_CAMERA);
    }

    // 从相册选择图片
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        start(activity, intent, REQUEST_PICK);
    }

    /**
     * When no installed app can handle the intent, a short toast is shown instead of letting
     * ActivityNotFoundException reach the caller.
     */
    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the result has no error extra. The cast expects the extra to have been
     * stored as a Throwable.
     */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
