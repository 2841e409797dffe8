package com.alibaba.baichuan.trade.biz.login;

/**
 * Stand-in for Baichuan's Taobao sign-in callback, which no registry here serves.
 */
public interface AlibcLoginCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
