/*
 * Binds flash-sale entries to rows with a checkbox, picture, title, description and start-time
 * label, and colours a caller-supplied button by whether any entry is selected. Selection lives in
 * each model's select flag, written by the checkbox listener and read back by getSelectedItems.
 * Tapping a row hands the selected entries plus the tapped one to the PanicFrame singleton with
 * the tapped entry's id.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.PanicBuyingModel;
import com.torvovex.helper.utils.PanicFrame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PanicBuyingAdapter extends BaseListAdapter<PanicBuyingModel> {
    /**
     * Owned by the caller; this adapter only changes its background colour.
     */
    private Button actionButton;

    public PanicBuyingAdapter(Context context, List<PanicBuyingModel> items, Button actionButton) {
        super(context);
        this.items = items;
        this.actionButton = actionButton;
    }

    @Override
    public void setItems(List<PanicBuyingModel> items) {
        super.setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PanicBuyingModel item = items.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.layout_panic_buying_item, null);
            holder.checkBox = convertView.findViewById(R.id.panic_buying_cb);
            holder.layout = convertView.findViewById(R.id.panic_buying_lay);
            holder.pic = convertView.findViewById(R.id.panic_buying_pic);
            holder.titleText = convertView.findViewById(R.id.panic_buying_title);
            holder.desText = convertView.findViewById(R.id.panic_buying_des);
            holder.timeText = convertView.findViewById(R.id.panic_buying_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(item.getTitle());
        x.image().bind(holder.pic, item.getImage());
        holder.desText.setText(item.getContent());
        // The start time is compared with System.currentTimeMillis, so it is in milliseconds; once
        // passed the label reads as started in red, otherwise it shows the formatted start time in
        // grey.
        if (item.getStarttime() < System.currentTimeMillis()) {
            holder.timeText.setText("已开始");
            holder.timeText.setTextColor(Color.parseColor("#ff6666"));
        } else {
            holder.timeText.setText(formatStartTime(item.getStarttime()));
            holder.timeText.setTextColor(Color.parseColor("#a6a6a6"));
        }
        holder.checkBox.setTag(item);
        // Walks items in order: each unselected entry before the first selected one sets the idle
        // colour, and the first selected entry sets the active colour and ends the walk. With none
        // selected the idle colour is the last write; an empty list leaves the button unchanged.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelect(isChecked);
                for (PanicBuyingModel panicBuyingModel : items) {
                    if (panicBuyingModel.isSelect()) {
                        actionButton.setBackgroundColor(context.getResources().getColor(R.color.color_ff594c));
                        return;
                    } else {
                        actionButton.setBackgroundColor(context.getResources().getColor(R.color.color_ffb06a));
                    }
                }
            }
        });
        // Called after the listener is attached so that, on a recycled row, the callback fired by
        // setChecked belongs to this item and only writes back its own flag; in the other order
        // the old listener would overwrite the previous item's flag.
        holder.checkBox.setChecked(item.isSelect());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the selected items in list order. The clicked item is always added:
                // at the end when it is not selected, and moved to index 0 when it already is.
                List<PanicBuyingModel> list = new ArrayList<>();
                list.addAll(getSelectedItems());
                if (!getSelectedItems().contains(item)) {
                    list.add(item);
                } else {
                    list.remove(item);
                    list.add(0, item);
                }
                PanicFrame.getInstance().show(list, item.getId());
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkBox;
        LinearLayout layout;
        ImageView pic;
        TextView titleText;
        TextView desText;
        TextView timeText;
    }

    /**
     * Formats epoch milliseconds as month-day hour:minute in the default time zone and appends the
     * start suffix, e.g. 0 gives "01-01 00:00 开始" in UTC.
     */
    private String formatStartTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return dateFormat.format(Long.valueOf(time)) + " 开始";
    }

    /**
     * Reacts only to a null or empty URL, with a short toast; any other value does nothing.
     */
    public void checkUrl(String clickUrl) {
        if (TextUtils.isEmpty(clickUrl)) {
            Toast.makeText(context.getApplicationContext(), "url为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a new list of the entries whose select flag is set, in list order; empty when items
     * is null or empty.
     */
    public List<PanicBuyingModel> getSelectedItems() {
        List<PanicBuyingModel> list = new ArrayList<>();
        if (items == null || items.size() == 0) return list;
        for (PanicBuyingModel item : items) {
            if (item.isSelect()) {
                list.add(item);
            }
        }
        return list;
    }
}
