/*
 * Binds coupon models to ai_coupon_item rows showing picture, title, coupon value, price,
 * struck-through original price and an optional rebate. A click anywhere on the row opens
 * CouponsDetailActivity with that row's model. Rows are reused through a ViewHolder in the view's
 * tag, and each bind installs a new click listener so it carries the model at the current
 * position.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cliplib.util.PriceUtil;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.CouponsDetailActivity;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.utils.AppUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 类描述：优惠券适配器<br>
 */
public class CouponAdapter extends BaseListAdapter<CouponModel> {

    private static class ViewHolder {
        View itemLayout;
        // 商品图片
        ImageView picView;
        // 商品标题
        TextView titleText;
        // 优惠券面值
        TextView couponPriceText;
        // 商品面值
        TextView goodPriceText;
        // 商品原价
        TextView oldPriceText;
        // 返利
        TextView rebatePriceText;
    }

    /**
     * Always two decimals, e.g. 59.9 gives 59.90.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.00");

    /**
     * Built in the constructor with centre-crop scaling, image_cover_round as both loading and
     * failure drawable, and memory caching turned on.
     */
    private ImageOptions imageOptions;

    /**
     * <p>
     * 方法描述：优惠券适配器
     */
    public CouponAdapter(Context context, List<CouponModel> items) {
        super(context);
        this.items = items;
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.image_cover_round)
                .setFailureDrawableId(R.drawable.image_cover_round).setUseMemCache(true)
                .build();
    }

    @Override
    public void setItems(List<CouponModel> items) {
        super.setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.ai_coupon_item, null);
            // 条目布局
            holder.itemLayout = convertView.findViewById(R.id.coupon_item_parent_layout);
            // 商品图片
            holder.picView = convertView.findViewById(R.id.coupon_item_pic);
            // 商品标题
            holder.titleText = convertView.findViewById(R.id.coupon_item_good_title);
            // 优惠券面值
            holder.couponPriceText = convertView.findViewById(R.id.coupon_item_coupon_price);
            // 商品面值
            holder.goodPriceText = convertView.findViewById(R.id.coupon_item_good_price);
            // 商品原价
            holder.oldPriceText = convertView
                    .findViewById(R.id.coupon_item_good_old_price);
            // Set once at inflation; the flag lives on the view's paint, so it stays when the row
            // is recycled. setFlags replaces every paint flag, which is why anti-aliasing is set
            // in the same call.
            holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 返利
            holder.rebatePriceText = convertView.findViewById(R.id.coupon_item_rebate_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 取出当前位置的商品
        CouponModel couponItem = items.get(position);
        // 商品图片
        AppUtils.loadImageWithBlur(context, addHttpPrefix(couponItem.getPic()).replace("400x400","260x260"),
                R.drawable.image_cover_round, holder.picView);
        // 商品标题
        holder.titleText.setText(couponItem.getTitle());
        // 优惠券面值
        holder.couponPriceText.setText(String.format(context.getString(R.string.coupon_price),
                couponItem.getCouponcount()));
        // 商品面值
        holder.goodPriceText.setText("¥" + PRICE_FORMAT.format(couponItem.getPrice()));
        // 商品原价
        holder.oldPriceText.setText(PRICE_FORMAT.format(couponItem.getOldprice()));
        // 返利
        if (!TextUtils.isEmpty(couponItem.getCommission())) {
            // The commission text is parsed to a float and passed through calcCommission; any
            // result below 0.01, zero included, is raised to 0.01 so the label never shows less.
            float commission = PriceUtil
                    .calcCommission(PriceUtil.toFloat(couponItem.getCommission()));
            // 返利最低显示0.01
            if (commission < 0.01f) {
                commission = 0.01f;
            }
            holder.rebatePriceText.setVisibility(View.VISIBLE);
            holder.rebatePriceText.setText(String.format(
                    context.getString(R.string.rebate_price), commission));
        } else {
            // Hidden when the commission is null or empty, so a recycled row drops the previous
            // rebate.
            holder.rebatePriceText.setVisibility(View.GONE);
        }

        // A new listener per bind; keeping the old one would open the detail of the item the row
        // showed before.
        holder.itemLayout.setOnClickListener(new CouponClickListener(couponItem));
        return convertView;
    }

    /**
     * Holds one coupon and starts the detail screen with it when the row is tapped.
     */
    class CouponClickListener implements View.OnClickListener {
        private CouponModel coupon;

        CouponClickListener(CouponModel coupon) {
            this.coupon = coupon;
        }

        @Override
        public void onClick(View v) {
            v.getId();
            Intent couponDetailIntent = new Intent(context, CouponsDetailActivity.class);
            couponDetailIntent.putExtra("title", "商品情报");
            // The whole model is passed as a Parcelable extra under the key "CouponModel".
            couponDetailIntent.putExtra("CouponModel", (android.os.Parcelable) coupon);
            context.startActivity(couponDetailIntent);
        }

    }

    /**
     * Prepends http: to URLs starting with //; other URLs come back unchanged. The URL must not be
     * null, since startsWith is called on it directly.
     */
    private String addHttpPrefix(String imgUrl){
        if (imgUrl.startsWith("//")){
            imgUrl = "http:" + imgUrl;
        }
        return imgUrl;
    }
}
