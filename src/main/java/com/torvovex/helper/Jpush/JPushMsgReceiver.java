/*
 * Receives the results of JPush tag and alias operations and passes each one to the shared
 * PushResultDispatcher singleton, then lets the superclass handle the same callback.
 */
package com.torvovex.helper.Jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 标签与别名操作结果的广播接收器
 */
public class JPushMsgReceiver extends JPushMessageReceiver {
    /**
     * 标签操作结果回调
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // All three callbacks call the dispatcher before super, so the dispatcher always sees a
        // result first, and the same context and message objects go to both.
        PushResultDispatcher.getInstance().onTagOperatorResult(context,jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
    /**
     * 标签绑定状态查询结果回调
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultDispatcher.getInstance().onCheckTagOperatorResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }
    /**
     * 别名操作结果回调
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultDispatcher.getInstance().onAliasOperatorResult(context,jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

}
