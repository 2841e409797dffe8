/*
 * Binds article entries to rows of a picture and a name, loading each picture through xUtils with
 * center-crop options built once in the constructor. Views are cached in a ViewHolder on the row's
 * tag.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.BuyArticleModel;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopStrAdapter extends BaseListAdapter<BuyArticleModel> {

    protected ImageOptions imageOptions;

    public ShopStrAdapter(Context context, List<BuyArticleModel> items) {
        super(context);
        this.items = items;
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.sc_shp_str_item, null);
            holder.pic = convertView.findViewById(R.id.coupon_item_pic);
            holder.titleText = convertView.findViewById(R.id.coupon_item_good_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BuyArticleModel item = items.get(position);
        // Every "file" becomes "picgz" and every "1273x716" becomes "288x144", then a fixed query
        // is appended: "h/file/a_1273x716.jpg" gives
        // "h/picgz/a_288x144.jpg?imageView2/1/w/656/h/280".
        x.image().bind(holder.pic, item.piclist.replace("file", "picgz").replace("1273x716", "288x144") + "?imageView2/1/w/656/h/280", imageOptions);
        holder.titleText.setText(item.name);
        return convertView;
    }

    private static class ViewHolder {
        ImageView pic;
        TextView titleText;
    }
}
