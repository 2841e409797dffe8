/*
 * Takes the same arguments and callback as its parent, and after the parent's onCreate it hides
 * the cancel view, leaving only one button.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torvovex.helper.R;

/**
 * 只有一个“确定”按钮的提示框
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context, int style, String message, ConfirmCallback callback) {
        super(context, style, message, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
    }
}
