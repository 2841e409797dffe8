/*
 * A two-button confirmation dialog. Its texts are held in fields and applied to the dialog_confirm
 * layout in onCreate, and both buttons report through one click handler to ConfirmCallback. The
 * dialog does not dismiss itself; the callback receives it and decides what to do.
 */
package com.torvovex.helper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvovex.helper.R;

/**
 * 带“取消”“确定”两个按钮的确认框，点击结果交给 ConfirmCallback
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    protected String message;
    protected ConfirmCallback callback;
    private String positiveText;
    private String negativeText;

    public interface ConfirmCallback {
        void onConfirm(Dialog dialog, boolean positive);
    }

    public ConfirmDialog(Context context, int style, String message, ConfirmCallback callback) {
        super(context, style);
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        // Button labels are read only here, so setPositiveButtonText and setNegativeButtonText
        // take effect only if called before the dialog is first created. A null label keeps the
        // layout's text.
        if (positiveText != null) {
            ((TextView) findViewById(R.id.dialog_ok)).setText(positiveText);
        }
        if (negativeText != null) {
            ((TextView) findViewById(R.id.dialog_cancel)).setText(negativeText);
        }
    }

    public void setPositiveButtonText(String text) {
        positiveText = text;
    }

    public void setNegativeButtonText(String text) {
        negativeText = text;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // positive is true only for the dialog_ok button; any other clicked view, including
            // cancel, reports false.
            callback.onConfirm(this, v.getId() == R.id.dialog_ok);
        }
    }
}
