/*
 * Builds a title, a message and a button row in code on a Dialog; the nested Builder fills them in
 * and wires up the buttons. The title and each button stay hidden unless the builder was given
 * non-empty text for them. Button clicks go to overridable Builder methods, together with the
 * helper passed to build, and configureDialog runs last for any extra setup.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题、内容和确定/取消按钮的简单对话框
 */
public class SimpleDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;

    public SimpleDialog(Context context, int style) {
        super(context, style);
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // Negative is added before positive, so with end gravity the positive button sits
        // rightmost.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        negativeButton.setVisibility(View.GONE);
        buttons.addView(negativeButton);
        positiveButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static int dp(Context context, int value) {
        // Rounds to the nearest pixel: 16 dp at density 1.33 is 21.28, plus 0.5 gives 21.78, which
        // casts to 21.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * 对话框构建器；点击按钮后默认关闭对话框，子类可重写点击回调
     */
    public static class Builder {
        private int styleId;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;

        public Builder(int styleId) {
            this.styleId = styleId;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Dialog build(Context context, final DialogFragmentHelper helper) {
            // Each call makes a new dialog, so one builder can produce several; being nested, the
            // builder writes the dialog's private views directly.
            SimpleDialog dialog = new SimpleDialog(context, styleId);
            if (!TextUtils.isEmpty(title)) {
                dialog.titleView.setText(title);
                dialog.titleView.setVisibility(View.VISIBLE);
            }
            // Set unconditionally, unlike the title, so the message row always stays visible.
            dialog.messageView.setText(message);
            // No text means no button and no listener, so a builder given neither text yields a
            // dialog with no buttons.
            if (!TextUtils.isEmpty(positiveText)) {
                dialog.positiveButton.setText(positiveText);
                dialog.positiveButton.setVisibility(View.VISIBLE);
                dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPositiveClick(helper);
                    }
                });
            }
            if (!TextUtils.isEmpty(negativeText)) {
                dialog.negativeButton.setText(negativeText);
                dialog.negativeButton.setVisibility(View.VISIBLE);
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNegativeClick(helper);
                    }
                });
            }
            // Runs after all texts and listeners are in place, so a subclass sees the finished
            // dialog and can change it.
            configureDialog(dialog);
            return dialog;
        }

        protected void configureDialog(Dialog dialog) {
        }

        /**
         * An override that does not call this must close the dialog itself.
         */
        public void onPositiveClick(DialogFragmentHelper helper) {
            helper.dismiss();
        }

        public void onNegativeClick(DialogFragmentHelper helper) {
            helper.dismiss();
        }
    }
}
