/*
 * Binds shop entries to rows that each show three pictures, loaded from img1, img2 and img3
 * through the xUtils image loader, and the shop name. The views are looked up once per inflated
 * row and kept in a ViewHolder on the row's tag.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.DaysGoodShop;

import java.util.List;

import org.xutils.x;

public class DaysGoodShopAdapter extends BaseListAdapter<DaysGoodShop> {

    public DaysGoodShopAdapter(Context context, List<DaysGoodShop> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.sc_days_shp_item, null);
            holder.pic1 = convertView.findViewById(R.id.sc_days_shp_item_pic_01);
            holder.pic2 = convertView.findViewById(R.id.sc_days_shp_item_pic_02);
            holder.pic3 = convertView.findViewById(R.id.sc_days_shp_item_pic_03);
            holder.titleText = convertView.findViewById(R.id.coupon_item_good_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DaysGoodShop item = items.get(position);
        // All three views are rebound on every call, so a recycled row is pointed at this entry's
        // URLs.
        x.image().bind(holder.pic1, item.img1);
        x.image().bind(holder.pic2, item.img2);
        x.image().bind(holder.pic3, item.img3);
        holder.titleText.setText(item.name);
        return convertView;
    }

    private static class ViewHolder {
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        TextView titleText;
    }
}
