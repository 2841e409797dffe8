/*
 * Hosts a dialog produced by SimpleDialog.Builder inside a DialogFragment, so the fragment manager
 * controls the dialog's lifecycle. The builder lives only in a field, not in the arguments bundle,
 * so a recreated fragment has none.
 */
package com.torvovex.helper.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 以 DialogFragment 承载 SimpleDialog.Builder 构建的对话框
 */
public class DialogFragmentHelper extends DialogFragment {
    private SimpleDialog.Builder builder;

    public static DialogFragmentHelper newInstance(SimpleDialog.Builder builder) {
        DialogFragmentHelper helper = new DialogFragmentHelper();
        helper.builder = builder;
        return helper;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        if (builder == null) {
            // 进程被回收后重建时构建器已不存在
            setShowsDialog(false);
            // Without a builder, the fragment removes itself and shows nothing.
            // dismissAllowingStateLoss is used because this can run while state is being restored,
            // when a plain dismiss could throw.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return builder.build(getActivity(), this);
    }
}
