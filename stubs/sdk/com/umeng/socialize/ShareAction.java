package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng's share action, which no registry here serves. open() shows a board of the
 * display platforms and tells the board listener which one was picked, close() takes it away;
 * share() hands the text, link or image to the platform's client app through the system
 * (ACTION_SEND), and reports an error when that client is not installed.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMImage image;
    private UMWeb web;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] words = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            words[i] = displayList[i].getShowWord();
        }
        board = new AlertDialog.Builder(activity).setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
                }
            }
        }).show();
    }

    public void close() {
        if (board != null) {
            board.dismiss();
        }
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(platform.getClientPackage());
        Bitmap bitmap = image == null ? null : image.toBitmap();
        if (bitmap != null) {
            // This saves the image into the device gallery and sends only the image. Umeng's SDK
            // hands the picture to the platform without adding it to the gallery.
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, text, text);
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri == null ? null : Uri.parse(uri));
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(text)) {
                sb.append(text);
            }
            if (web != null) {
                if (web.getDescription() != null && !web.getDescription().equals(text)) {
                    sb.append('\n').append(web.getDescription());
                }
                // A UMWeb goes out here as plain text, so its title and thumbnail are dropped.
                // Umeng sends it as a link card that shows both.
                sb.append('\n').append(web.toUrl());
            } else if (image != null) {
                sb.append('\n').append(image.toUrl());
            }
            send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, sb.toString().trim());
        }
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(platform, new Throwable(platform.getShowWord() + " is not installed"));
            }
            return;
        }
        activity.startActivity(send);
        if (callback != null) {
            // onResult fires as soon as the client app opens, not when the share is done. Umeng
            // waits for the platform's answer before reporting.
            callback.onResult(platform);
        }
    }
}
