/*
 * Draws each CouponnLabelModel as a tag cell with its title. Selection comes from each model's own
 * ischeck flag, so moving the highlight means changing ischeck on the items and redrawing the
 * list.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.CouponnLabelModel;

import java.util.List;

/**
 * 优惠券列表顶部的标签栏，选中的标签高亮
 */
public class TagAdapter extends BaseListAdapter<CouponnLabelModel> {

    public TagAdapter(Context context, List<CouponnLabelModel> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.tag_list_item, parent, false);
        }
        TextView titleText = convertView.findViewById(R.id.tag_title);
        CouponnLabelModel item = items.get(position);
        titleText.setText(item.title);
        // Selected state and colour are both set on every bind, so a recycled cell drops the
        // previous tag's highlight.
        titleText.setSelected(item.ischeck);
        titleText.setTextColor(context.getResources().getColor(item.ischeck ? R.color.color_ff6969 : R.color.color_666666));
        return convertView;
    }
}
