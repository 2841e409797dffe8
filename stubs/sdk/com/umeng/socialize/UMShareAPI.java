package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's share and sign-in API, which no registry here serves. Sign-in is not rebuilt:
 * asking a platform for its user answers that nobody is signed in there.
 */
public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        // Both callbacks run before returning; Umeng calls back after the platform's sign-in.
        listener.onError(platform, ACTION_GET_PROFILE, new Throwable("nobody is signed in to " + platform));
    }
}
