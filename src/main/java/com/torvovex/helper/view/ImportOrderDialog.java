/*
 * Dialog fragment that reads an order number from its own layout and passes the trimmed text to
 * the registered listener. It shows an error line for empty input, or when the caller calls
 * showNetError, which uses the views bound in onCreateView. Confirming does not close the dialog;
 * closing is left to the caller or the cancel button.
 */
package com.torvovex.helper.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovex.helper.R;

/**
 * 手动导入订单：输入订单号，确认后交给调用者上传。
 */
public class ImportOrderDialog extends DialogFragment {
    private OnConfirmListener onConfirmListener;
    private EditText orderEdit;
    private TextView errorText;

    public interface OnConfirmListener {
        void onConfirm(String orderId);
    }

    public static ImportOrderDialog newInstance() {
        return new ImportOrderDialog();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_import_order, container, false);
        orderEdit = view.findViewById(R.id.et_order);
        errorText = view.findViewById(R.id.tv_error);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and the listener is not called;
                // a valid entry hides any earlier error and leaves the dialog open.
                String orderId = orderEdit.getText().toString().trim();
                if (TextUtils.isEmpty(orderId)) {
                    errorText.setText("请输入订单号");
                    errorText.setVisibility(View.VISIBLE);
                    return;
                }
                errorText.setVisibility(View.GONE);
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(orderId);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden dismiss, so cancelling also skips the state
                // check.
                dismiss();
            }
        });
        return view;
    }

    /**
     * 上传失败时在对话框里提示
     */
    public void showNetError() {
        errorText.setText("网络出错，请稍后再试");
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * 页面销毁时也会关掉对话框，这时状态已保存，所以不检查状态
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
