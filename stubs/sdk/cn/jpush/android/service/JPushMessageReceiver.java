package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for JPush's receiver of tag and alias operation results, which no registry here serves.
 * A result arrives as a broadcast of ACTION_OPERATION_RESULT whose extra "operation" is "tag",
 * "check_tag" or "alias", with the extras "sequence", "error_code", "alias" and "tags"; it is
 * handed to the callback of that operation.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_OPERATION_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_OPERATION_RESULT.equals(intent.getAction())) {
            return;
        }
        List<String> tags = intent.getStringArrayListExtra("tags");
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0), intent.getIntExtra("error_code", 0),
                intent.getStringExtra("alias"), tags == null ? null : new HashSet<>(tags));
        String operation = intent.getStringExtra("operation");
        if ("tag".equals(operation)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
