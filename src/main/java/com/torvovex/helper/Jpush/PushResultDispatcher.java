package com.torvovex.helper.Jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * 标签与别名操作结果的处理
 */
public class PushResultDispatcher {

    private static final String TAG = "JIGUANG-TagAlias";
    private static PushResultDispatcher instance;

    public static synchronized PushResultDispatcher getInstance() {
        if (instance == null) {
            instance = new PushResultDispatcher();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tags " + jPushMessage.getTags(), jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tags " + jPushMessage.getTags(), jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias " + jPushMessage.getAlias(), jPushMessage);
    }

    private void log(String operation, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            JpushLogger.info(TAG, "[" + jPushMessage.getSequence() + "] " + operation + " success");
        } else {
            JpushLogger.error(TAG, "[" + jPushMessage.getSequence() + "] " + operation + " failed, errorCode:" + jPushMessage.getErrorCode());
        }
    }
}
