/*
 * Tab item that inflates a layout with a title, an icon and an indicator into itself. Its setters
 * change the title text, the icon background, and the visibility of the title and indicator.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovex.helper.R;

public class ScTabIconView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;
    private ImageView indicatorView;
    private LinearLayout rootView;

    public ScTabIconView(Context context) {
        super(context);
        initViews();
    }

    public ScTabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so it gets match-parent params here before
        // being added. The setters rely on the three lookups below.
        rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_shortcut_top_tab, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(rootView);
        titleView = rootView.findViewById(R.id.view_sc_tab_title);
        iconView = rootView.findViewById(R.id.view_sc_tab_icon);
        indicatorView = rootView.findViewById(R.id.view_sc_tab_indicate);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(int res) {
        iconView.setBackgroundResource(res);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setIndiVisi(int vis){
        indicatorView.setVisibility(vis);
    }

    public void setTitleVisi(int vis){
        titleView.setVisibility(vis);
    }
}
