/*
 * Binds coupon history records to list rows and opens a detail screen when a row is tapped. Each
 * row shows an image, a title, the post-coupon price, and optional coupon and rebate labels.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, then fills the row
 * from the record at that position. On a tap, the record is converted into a CouponModel and
 * passed as a Parcelable extra to CouponsDetailActivity. The context and inflater are inherited
 * from the base adapter.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cliplib.util.PriceUtil;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.CouponsDetailActivity;
import com.torvovex.helper.network.data.CouponHistoryModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.utils.AppUtils;

import java.util.List;

public class CouponHistoryAdapter extends BaseListAdapter<CouponHistoryModel> {

    /**
     * The list is assigned by reference, so the adapter reads the caller's list directly.
     */
    public CouponHistoryAdapter(Context context, List<CouponHistoryModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public void setData(List<CouponHistoryModel> items) {
        super.setData(items);
    }

    /**
     * Holds a row's subviews, found once when the row is inflated, so recycled rows skip the
     * findViewById lookups.
     */
    private static class ViewHolder {
        ImageView couponImage;
        TextView couponTitle;
        TextView priceTv;
        TextView couponPrice;
        //高佣
        TextView rebatePrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is stored in the tag. Otherwise the holder stored earlier is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(
                    R.layout.coupon_history_list_item, null);
            holder.couponImage = convertView
                    .findViewById(R.id.coupon_img);
            holder.couponTitle = convertView
                    .findViewById(R.id.coupon_title);
            holder.priceTv = convertView
                    .findViewById(R.id.price_tv);
            holder.couponPrice = convertView
                    .findViewById(R.id.coupon_price);
            holder.rebatePrice = convertView
                    .findViewById(R.id.rebate_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponHistoryModel model = items.get(position);
        String pictureUrl = model.image;
        // The URL is rewritten to request a 200x200 image. Any exception from building or loading
        // the image is swallowed, so the text fields below are still bound.
        try {
            pictureUrl = AppUtils.buildImageUrl(pictureUrl, "200x200", "200", "200");

            AppUtils.loadImageWithBlur(context, pictureUrl, R.drawable.image_cover_round, holder.couponImage);

        } catch (Exception e) {
            // image loading failures are ignored
        }

        holder.couponTitle.setText(model.name);
        holder.priceTv.setText("券后价 ¥" + PriceUtil.formatPrice(String.valueOf(model.price)));
        holder.couponPrice.setText(String.format(context.getString(R.string.coupon_price), model.couponprice));
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state. For example, a couponprice of 0 hides the label even though its text was
        // just set.
        if (model.couponprice == 0) {
            holder.couponPrice.setVisibility(View.GONE);
        } else {
            holder.couponPrice.setVisibility(View.VISIBLE);
        }
        holder.couponPrice.setBackgroundResource(R.drawable.history_label);
        holder.rebatePrice.setText(String.format(context.getString(R.string.rebate_price), model.rebate_price));
        if (model.rebate_price == 0) {
            holder.rebatePrice.setVisibility(View.GONE);
        } else {
            holder.rebatePrice.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so a recycled row opens the item it now shows
        // rather than the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CouponsDetailActivity.class);
                intent.putExtra("title", "商品情报");
                // The cast requires CouponModel to implement Parcelable; otherwise the click
                // throws ClassCastException.
                intent.putExtra("CouponModel", (Parcelable) toCouponModel(model));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Copies the fields the detail screen receives. Note that the coupon price is stored as
     * couponcount.
     */
    private CouponModel toCouponModel(CouponHistoryModel couponHistoryModel) {
        CouponModel couponModel = new CouponModel();
        couponModel.setPic(couponHistoryModel.image);
        // Concatenating with "" turns the id into a string, which is stored in both nid and
        // itemid.
        couponModel.nid = couponModel.itemid = "" + couponHistoryModel.itemid;
        couponModel.setCouponcount(couponHistoryModel.couponprice);
        couponModel.setTitle(couponHistoryModel.name);
        couponModel.setPrice(couponHistoryModel.price);
        couponModel.h5 = couponHistoryModel.h5;
        couponModel.setLongurl(couponHistoryModel.longurl);
        couponModel.history_price = couponHistoryModel.history_price;
        couponModel.last_price = couponHistoryModel.last_price;
        couponModel.m = couponHistoryModel.m;
        couponModel.rebate_price = couponHistoryModel.rebate_price;
        return couponModel;
    }

    private String addHttpPrefix(String url) {
        if (TextUtils.isEmpty(url) ||
                !url.startsWith("//")) {
            return url;
        } else {
            return "http:" + url;
        }
    }
}
