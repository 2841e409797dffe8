/*
 * Renders live coupon messages as chat bubbles. A direct value of 1 aligns the row right with the
 * send background; any other value aligns it left with the receive background. A message with
 * msgtype 1 that carries data shows a product card with title, current price and old price, and
 * tapping the card opens the data's url. Every other message shows its plain content text. Each
 * inflated row looks its views up once and caches them in a ViewHolder stored as the row's tag.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.LiveCouponModel;

import java.util.List;

/**
 * 实时优惠消息：收到的在左，自己发的在右；降价商品显示标题和价格，点击打开商品
 */
public class LiveCouponAdapter extends BaseListAdapter<LiveCouponModel> {

    public LiveCouponAdapter(Context context, List<LiveCouponModel> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. Otherwise the holder saved in
        // the tag saves repeating the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.live_coupon_item, null);
            holder.layout = convertView.findViewById(R.id.live_coupon_item_layout);
            holder.contentText = convertView.findViewById(R.id.live_coupon_item_content);
            holder.couponLayout = convertView.findViewById(R.id.live_coupon_item_coupon);
            holder.titleText = convertView.findViewById(R.id.live_coupon_item_title);
            holder.priceText = convertView.findViewById(R.id.live_coupon_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveCouponModel item = items.get(position);
        holder.layout.setGravity(item.getDirect() == 1 ? Gravity.RIGHT : Gravity.LEFT);
        holder.contentText.setBackgroundResource(item.getDirect() == 1 ? R.drawable.live_coupon_send_bg : R.drawable.live_coupon_receive_bg);
        // Both branches set the visibility of the card and of the text, because a recycled row may
        // come from the other kind of message.
        if (item.getMsgtype() == 1 && item.getData() != null) {
            holder.contentText.setVisibility(View.GONE);
            holder.couponLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.getData().getTitle());
            // The price line applies the same format string to the current price and then the old
            // price, and joins them with two spaces.
            holder.priceText.setText(String.format(context.getString(R.string.coupon_price_article_item), item.getData().getPrice())
                    + "  " + String.format(context.getString(R.string.coupon_price_article_item), item.getData().getOldprice()));
            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null url makes the tap do nothing. NEW_TASK is added because
                    // context is only a Context and may not be an Activity.
                    if (!TextUtils.isEmpty(item.getData().url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getData().url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.couponLayout.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(item.getContent());
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout layout;
        TextView contentText;
        View couponLayout;
        TextView titleText;
        TextView priceText;
    }
}
