package com.common.cliplib.network.http;

import org.xutils.common.Callback;

/**
 * 请求回调：只需实现onSuccess，其余回调默认不处理
 */
public abstract class SimpleCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
