package com.common.cliplib.network.http;

/**
 * clip下载成功的回调
 */
public interface DLJar2SuccCallBack {
    void onDownloadSuccess(String path);
}
