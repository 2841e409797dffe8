/*
 * Shows a full-screen dimmed popup with one tip placed under a target view chosen by step, then
 * routes taps. Tapping the tip closes the popup and passes the target view to the callback;
 * tapping anywhere else only closes it. The popup is kept in a field so dismiss can close it
 * later, and show does nothing once the fragment is detached or the activity is finishing.
 */
package com.torvovex.helper.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovex.helper.R;

/**
 * 新用户找券引导：在功能页上盖一层蒙版，在要点的开关旁给出提示；
 * 点提示等于点了那个开关（交给 callback），点别处关闭引导
 */
public class FunctionGuideHelper {
    private final Activity activity;
    private final View autoRow;
    private final View openStatusLayout;
    private final View manualRow;
    private final View listView;
    private final View autoSmallRow;
    private final Fragment fragment;
    private final int step;
    private View.OnClickListener callback;
    private PopupWindow popupWindow;

    public FunctionGuideHelper(Activity activity, View autoRow, View openStatusLayout, View manualRow,
            View listView, View autoSmallRow, Fragment fragment, int step) {
        this.activity = activity;
        this.autoRow = autoRow;
        this.openStatusLayout = openStatusLayout;
        this.manualRow = manualRow;
        this.listView = listView;
        this.autoSmallRow = autoSmallRow;
        this.fragment = fragment;
        this.step = step;
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    public void show() {
        if (!fragment.isAdded() || activity.isFinishing()) {
            return;
        }
        // The list is scrolled to the top before the target's position is read, so the tip is
        // placed for the rows in their top-of-list position.
        if (listView instanceof AbsListView) {
            ((AbsListView) listView).setSelection(0);
        }
        final View target;
        String tip;
        if (step == 1) {
            // Step 1 falls back to autoSmallRow when autoRow is not visible. Any step other than 1
            // or 2 points at openStatusLayout.
            target = autoRow.isShown() ? autoRow : autoSmallRow;
            tip = "第一步：点这里开启自动找券";
        } else if (step == 2) {
            target = manualRow;
            tip = "第二步：点这里开启复制找券";
        } else {
            target = openStatusLayout;
            tip = "开关都在这里，随时可以打开或关闭";
        }
        View guideView = LayoutInflater.from(activity).inflate(R.layout.function_guide_window, null, false);
        TextView tipText = guideView.findViewById(R.id.guide_tip);
        tipText.setText(tip);
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // The tip is moved down to just below the target's bottom in screen coordinates: a target
        // at y 400 with height 120 puts the tip at 520.
        tipText.setTranslationY(location[1] + target.getHeight());
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    // The callback receives the target rather than the tip view, so its handler
                    // acts as if that row itself had been clicked.
                    callback.onClick(target);
                }
            }
        });
        // The tip's own listener consumes taps on the tip, so this listener only sees taps on the
        // rest of the overlay.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(guideView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        // dismiss can be called repeatedly or before show; the field is cleared either way.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
