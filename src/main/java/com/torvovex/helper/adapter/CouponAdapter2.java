/*
 * Binds coupon goods to rows showing a picture, title, coupon amount, final price and a tip built
 * from the historical price. Views are cached in a ViewHolder on the row's tag so recycled rows
 * skip the lookups.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cliplib.util.PriceUtil;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.CouponModel;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.x;

public class CouponAdapter2 extends BaseListAdapter<CouponModel> {
    /**
     * Pattern is a yen sign and a whole number, so fractions are rounded with DecimalFormat's
     * default half-even mode: 10.5 shows as ¥10, 11.5 as ¥12. One instance is shared by every
     * adapter of this class.
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("\u00a50");

    public CouponAdapter2(Context context, List<CouponModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.sc_rem_coupon_item, null);
            holder.pic = convertView.findViewById(R.id.coupon_item_pic);
            holder.titleText = convertView.findViewById(R.id.coupon_item_good_title);
            holder.historyTipText = convertView.findViewById(R.id.lower_history_tip);
            holder.couponPriceText = convertView.findViewById(R.id.coupon_item_coupon_price);
            holder.priceText = convertView.findViewById(R.id.coupon_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponModel item = items.get(position);
        // Each "75x75" in the picture URL is replaced by "150x150" before loading; URLs without it
        // load as given.
        x.image().bind(holder.pic, item.getPic().replace("75x75", "150x150"));
        holder.titleText.setText(item.getTitle());
        holder.couponPriceText.setText(priceFormat.format(item.getCouponcount()));
        holder.priceText.setText("到手约 ￥" + PriceUtil.formatPrice(String.valueOf(item.last_price)));
        // With a positive history price the tip's argument is history_price minus last_price, e.g.
        // 30 and 25 give 5; zero or negative falls back to 0.0f.
        if (item.history_price > 0) {
            holder.historyTipText.setText(String.format(context.getString(R.string.history_min_price_tips), item.history_price - item.last_price));
        } else {
            holder.historyTipText.setText(String.format(context.getString(R.string.history_min_price_tips), 0.0f));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView pic;
        TextView titleText;
        TextView couponPriceText;
        TextView historyTipText;
        TextView priceText;
    }
}
