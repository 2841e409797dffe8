package com.torvovex.helper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.cliplib.network.http.SimpleCallback;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本更新检查：最新版本号存为"update_version"，有新版本时提示去下载
 */
public class AppUpdater {

    public interface UpdateCallback {
        void onFinish();
    }

    /**
     * @param silent 为true时只记录版本号，不弹提示
     */
    public static void checkUpdate(final Activity activity, final UpdateCallback callback, final boolean silent) {
        RequestParams params = new RequestParams(AppUtils.APK_PKG_URL);
        params.addQueryStringParameter("pkg", activity.getPackageName());
        params.addQueryStringParameter("channel", AppConfig.getChannel());
        x.http().get(params, new SimpleCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    String version = data == null ? null : data.optString("version");
                    if (!TextUtils.isEmpty(version)) {
                        PrefsUtils.put("update_version", version);
                        if (!silent && !activity.isFinishing()
                                && isVersionNewer(AppUtils.getVersionName(activity), version)) {
                            String url = data.optString("url");
                            showUpdateDialog(activity, version, TextUtils.isEmpty(url) ? AppUtils.UPDATE_JUMP_URL : url);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log("checkUpdate " + e);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, String version, final String url) {
        new AlertDialog.Builder(activity)
                .setMessage("发现新版本 " + version)
                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openUri(activity, url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * newVersion是否比oldVersion新（按"."分段比较数字）
     */
    public static boolean isVersionNewer(String oldVersion, String newVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        String[] olds = TextUtils.isEmpty(oldVersion) ? new String[0] : oldVersion.split("\\.");
        String[] news = newVersion.split("\\.");
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int o = i < olds.length ? toInt(olds[i]) : 0;
            int n = i < news.length ? toInt(news[i]) : 0;
            if (n != o) {
                return n > o;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
