package com.common.cliplib.util;

import android.content.Context;

import com.common.cliplib.AbstractClip;
import com.common.cliplib.network.http.DLJar2SuccCallBack;
import com.common.cliplib.network.http.SimpleCallback;

import java.io.File;

import dalvik.system.DexClassLoader;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载并加载服务端下发的clip
 */
public class ClipLoader {
    /**
     * clip的下载地址
     */
    private static final String CLIP_URL = "http://open.clipserver.example/api.php/index/Index/getClip";
    /**
     * clip的入口类
     */
    private static final String CLIP_CLASS = "com.common.cliplib.clip.Clip";

    public static String getJarPath(Context context) {
        return new File(context.getFilesDir(), "clip/clip.jar").getPath();
    }

    public static String getEncryptedFilePath(Context context) {
        return new File(context.getFilesDir(), "clip/clip.dat").getPath();
    }

    public static void downloadJar(Context context, DLJar2SuccCallBack callBack) {
        download(getJarPath(context), callBack);
    }

    public static void requestJarUpdate(Context context, DLJar2SuccCallBack callBack) {
        download(getEncryptedFilePath(context), callBack);
    }

    private static void download(String path, final DLJar2SuccCallBack callBack) {
        RequestParams params = new RequestParams(CLIP_URL);
        params.setSaveFilePath(path);
        x.http().get(params, new SimpleCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callBack.onDownloadSuccess(result.getPath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ClipLog.warn("ClipLoader", "download clip error " + ex);
            }
        });
    }

    /**
     * 从已下载的clip文件加载clip，没有文件或加载失败时返回null
     */
    public static AbstractClip loadClip(Context context) {
        String path = FileUtil.exists(getJarPath(context)) ? getJarPath(context) : getEncryptedFilePath(context);
        if (!FileUtil.exists(path)) {
            return null;
        }
        ClassLoader loader;
        try {
            loader = new DexClassLoader(path, context.getDir("clip_dex", Context.MODE_PRIVATE).getPath(), null,
                    ClipLoader.class.getClassLoader());
        } catch (Throwable e) {
            // 无法打开dex时由应用的类加载器查找（父加载器优先，结果相同）
            loader = ClipLoader.class.getClassLoader();
        }
        try {
            return (AbstractClip) loader.loadClass(CLIP_CLASS).newInstance();
        } catch (Throwable e) {
            ClipLog.warn("ClipLoader", "load clip error " + e);
            return null;
        }
    }
}
