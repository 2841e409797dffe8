/*
 * Binds article entries to rows that each show a cover image, a title and, above the first entry
 * of each calendar day, a date header split into year, month and day. Each entry's showdate, a
 * string of epoch seconds, is reduced to a day and compared with the previous entry's day, so
 * headers mark changes between neighbouring entries. Tapping the cover opens
 * NecessaryBuyListDetailActivity with the entry's name, url, id and piclist. Views are found once
 * per inflated row and kept in a ViewHolder on the row's tag for reuse when the row is recycled.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.cliplib.util.FontCache;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.NecessaryBuyListDetailActivity;
import com.torvovex.helper.network.data.BuyArticleModel;
import com.torvovex.helper.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BuyArticleAdapter2 extends BaseListAdapter<BuyArticleModel> {
    private String empty = "";

    public BuyArticleAdapter2(Context context, List<BuyArticleModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.necessarilybuy_listdetail_item, null);
            holder.picture = convertView.findViewById(R.id.img_necessarybuy);
            holder.timeLayout = convertView.findViewById(R.id.ling_time);
            holder.yearText = convertView.findViewById(R.id.tv_time);
            holder.divider = convertView.findViewById(R.id.tv_divider);
            holder.titleText = convertView.findViewById(R.id.text_title);
            holder.pointText1 = convertView.findViewById(R.id.tv_point1);
            holder.pointText2 = convertView.findViewById(R.id.tv_point2);
            holder.monthText = convertView.findViewById(R.id.tv_time_month);
            holder.dayText = convertView.findViewById(R.id.tv_time_day);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every "file" in the stored picture URL becomes "picgz" and a fixed query string is
        // appended, e.g. "h/file/a.jpg" becomes "h/picgz/a.jpg?imageView2/1/w/656/h/280".
        AppUtils.loadImage(context, items.get(i).piclist.replace("file", "picgz") + "?imageView2/1/w/656/h/280", R.drawable.image_cover_round, holder.picture);
        // Copied into final locals so the click listener, set anew on each bind, carries this
        // position's values rather than those of the entry a recycled row showed before.
        final String id = items.get(i).id;
        final String url = items.get(i).url;
        final String name = items.get(i).name;
        final String piclist = items.get(i).piclist;
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NecessaryBuyListDetailActivity.class);
                intent.putExtra("title", name);
                intent.putExtra("urlstr", url);
                intent.putExtra("id", id);
                intent.putExtra("pic", piclist);
                context.startActivity(intent);
            }
        });
        String articleName = items.get(i).name;
        // Titles over 15 characters go through AppUtils.splitByLength; shorter ones are shown
        // unchanged.
        if (articleName.length() > 15) {
            holder.titleText.setText(AppUtils.splitByLength(articleName));
        } else {
            holder.titleText.setText(articleName);
        }
        // Both dates are reduced to yyyy.MM.dd and compared as strings, so two entries on the same
        // day at different hours share one header.
        if (i > 0) {
            String oldTime = items.get(i - 1).showdate;
            String curTime = items.get(i).showdate;
            String oldFormatTime = formatDate(oldTime, "yyyy.MM.dd");
            String curFormatTime = formatDate(curTime, "yyyy.MM.dd");
            if (!oldFormatTime.equals(curFormatTime)) {
                bindTimeHeader(holder.timeLayout, holder.yearText, holder.pointText1, holder.pointText2, holder.monthText, holder.dayText, items.get(i).showdate);
                // Inside this branch i is at least 1, so the divider is shown above each new day
                // after the first.
                if (i != 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            } else if (oldFormatTime.equals(curFormatTime)) {
                // Hidden explicitly because a recycled row may still show them from an earlier
                // position.
                holder.divider.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.GONE);
            }
        } else {
            // Position 0 has no predecessor, so it gets a header and no divider.
            bindTimeHeader(holder.timeLayout, holder.yearText, holder.pointText1, holder.pointText2, holder.monthText, holder.dayText, items.get(i).showdate);
            if (i != 0) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Makes the header visible and fills year, the two dot separators, month and day from one
     * epoch-seconds string, all in the light typeface FontCache returns for the bundled font. E.g.
     * "86400" yields "1970", "01", "02" when the device's time zone is UTC.
     */
    private void bindTimeHeader(LinearLayout layout, TextView yearText, TextView pointText1, TextView pointText2, TextView monthText, TextView dayText, String time) {
        Typeface lightTypeface = FontCache.loadTypeface(context, "fonts/adele-light-webfont.ttf");
        layout.setVisibility(View.VISIBLE);
        yearText.setTypeface(lightTypeface);
        yearText.setText(BuyArticleAdapter2.formatDate(time, "yyyy"));
        pointText1.setTypeface(lightTypeface);
        pointText1.setText(".");
        pointText2.setTypeface(lightTypeface);
        pointText2.setText(".");
        monthText.setTypeface(lightTypeface);
        monthText.setText(BuyArticleAdapter2.formatDate(time, "MM"));
        dayText.setTypeface(lightTypeface);
        dayText.setText(BuyArticleAdapter2.formatDate(time, "dd"));
    }

    private static class ViewHolder {
        ImageView picture;
        LinearLayout timeLayout;
        TextView yearText;
        TextView divider;
        TextView titleText;
        TextView pointText1;
        TextView pointText2;
        TextView monthText;
        TextView dayText;
    }

    /**
     * Multiplies the epoch seconds by 1000 to get milliseconds and formats them in the default
     * time zone with a new SimpleDateFormat per call. A null or non-numeric time makes
     * Long.valueOf throw NumberFormatException.
     */
    public static String formatDate(String time, String dateForamt) {
        SimpleDateFormat format = new SimpleDateFormat(dateForamt);
        return format.format(new Date(Long.valueOf(time) * 1000));
    }
}
