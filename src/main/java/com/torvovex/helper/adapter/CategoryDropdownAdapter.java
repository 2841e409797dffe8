/*
 * Binds (label, CouponListModel) pairs to dropdown grid cells and shows each pair's first value as
 * the cell text. The cell whose index equals selectedPosition is marked selected and drawn in
 * color_ff6969; every other cell uses color_666666.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.CouponListModel;

import java.util.List;

/**
 * 精选页分类下拉网格，当前分类高亮
 */
public class CategoryDropdownAdapter extends BaseListAdapter<Pair<String, CouponListModel>> {
    /**
     * -1 matches no index, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CategoryDropdownAdapter(Context context, List<Pair<String, CouponListModel>> items) {
        super(context, items);
    }

    /**
     * This only stores the index. Cells pick up the new highlight the next time getView binds
     * them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.category_dropdown_item, parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.category_name);
        nameText.setText(items.get(position).first);
        // Selection and colour are set on every bind because a recycled convertView still carries
        // the previous cell's state.
        nameText.setSelected(position == selectedPosition);
        nameText.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.color_ff6969 : R.color.color_666666));
        return convertView;
    }
}
