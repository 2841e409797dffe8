/*
 * Shows long-duration Snackbar messages on a given view, with or without one action button; the
 * resource-id variants resolve their strings through the view's context and then call showSnackbar
 * or showSnackbarAction, which do the actual display.
 */
package com.torvovex.helper.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtil {
    public static void showSnackbar(View view, String msg) {
        // Any exception from building or showing the bar is printed and swallowed, so the caller
        // never sees a failure and simply gets no message.
        try {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSnackbarRes(View view, int msgRes) {
        // The string lookup happens outside the try, so a bad resource id throws to the caller
        // instead of being swallowed.
        showSnackbar(view, view.getContext().getString(msgRes));
    }

    public static void showSnackbarAction(View view, String msg, String action, final View.OnClickListener onClickListener) {
        try {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                    .setAction(action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null listener still gets an action button; tapping it only
                            // dismisses the bar.
                            if (onClickListener != null) {
                                onClickListener.onClick(v);
                            }
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSnackbarResAction(View view, int msgRes, String action, final View.OnClickListener onClickListener) {
        showSnackbarAction(view, view.getContext().getString(msgRes), action, onClickListener);
    }

    public static void showSnackbarActionRes(View view, String msg, int actionRes, final View.OnClickListener onClickListener) {
        showSnackbarAction(view, msg, view.getContext().getString(actionRes), onClickListener);
    }

    public static void showSnackbarResActionRes(View view, int msgRes, int actionRes, final View.OnClickListener onClickListener) {
        showSnackbarAction(view, view.getContext().getString(msgRes), view.getContext().getString(actionRes), onClickListener);
    }
}
