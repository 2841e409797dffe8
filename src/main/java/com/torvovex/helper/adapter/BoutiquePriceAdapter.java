/*
 * Binds price-comparison product models to boutique_price_list_item rows. Inflated rows are reused
 * through a ViewHolder kept in the row's tag. Each bind fills the image, counts, name and price,
 * then picks one of two discount styles by whether discount is nonzero. The platform badge depends
 * on the model's m field: 0 starts an asynchronous request in loadBoutiqueTag, whose callback
 * writes 1, 2 or 3 back into the same model, so m is state shared by getView and the network
 * callback. The badge view's tag holds the bound model, and callbacks change the view only while
 * that tag still matches.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.BoutiqueTagRes;
import com.torvovex.helper.network.http.GetCommonParams;
import com.torvovex.helper.network.http.PriceRatioListResponse.PriceRatioListModel;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;

import org.xutils.x;

import java.text.DecimalFormat;
import java.util.List;

public class BoutiquePriceAdapter extends BaseListAdapter<PriceRatioListModel> {


    /**
     * Caches the row's child views once per inflated row so rebinding skips the lookups; it is
     * stored as the row view's tag and read back on reuse.
     */
    private static class ViewHolder {

        //产品 图片
        ImageView productImage;
        // 产品名称
        TextView nameText;
        // 规格数目
        TextView standardsCountText;
        // 店铺数目
        TextView shopCountText;
        // 折扣
        TextView discountText;
        // 折扣说明
        TextView discountInfoText;
        //今日新低
        ImageView todayLowImage;
        //全网新低
        ImageView platformLowImage;
        //价格
        TextView priceText;

    }

    /**
     * Always two decimals, e.g. 12.5 gives 12.50 and 3 gives 3.00; the same instance is shared by
     * every row of every adapter of this class.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.00");


    /**
     * The list is stored in the inherited items field, and every bind reads its entry at the row
     * position.
     */
    public BoutiquePriceAdapter(Context context, List<PriceRatioListModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public void setItems(List<PriceRatioListModel> items) {
        super.setItems(items);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so one is inflated and its views looked
        // up; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters on the item's root are not
            // resolved against the list.
            convertView = getInflater().inflate(R.layout.boutique_price_list_item, null);

            holder.productImage = convertView.findViewById(R.id.product_img_view);
            holder.nameText = convertView.findViewById(R.id.name);
            // 规格数目
            holder.standardsCountText = convertView.findViewById(R.id.standards_count_tv);
            // 店铺数目
            holder.shopCountText = convertView.findViewById(R.id.shop_count_tv);
            // 折扣
            holder.discountText = convertView.findViewById(R.id.discount_tv);
            // 折扣说明
            holder.discountInfoText = convertView.findViewById(R.id.discount_info);
            // 今日新低
            holder.todayLowImage = convertView.findViewById(R.id.today_low_img);
            //全网新低
            holder.platformLowImage = convertView.findViewById(R.id.platform_low_img);
            // 价格
            holder.priceText = convertView.findViewById(R.id.price);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PriceRatioListModel contentSummaryItem = items.get(position);

        // The URL goes through formatImageUrl first, so empty or protocol-relative addresses are
        // normalised before loading, with image_cover_round passed along as the cover drawable.
        AppUtils.loadImageWithBlur(context, formatImageUrl(contentSummaryItem.product_img), R.drawable.image_cover_round, holder.productImage);

        // A unit character is appended to each count, e.g. standards_count 3 shows as 3种.
        holder.standardsCountText.setText(contentSummaryItem.standards_count + "种");

        holder.shopCountText.setText(contentSummaryItem.shop_count + "家");

        //标题文本
        holder.nameText.setText(contentSummaryItem.name);

        // Only a discount of exactly 0 takes the plain style; any other value, negative included,
        // gets the highlighted text, heat icon and today-low image.
        if (contentSummaryItem.discount != 0){
            Drawable leftDrawable = context.getResources().getDrawable( R.drawable.heat);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size here or the icon would not appear.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

            // A discount of 15.5 shows as ¥15.50.
            holder.discountText.setText("¥" + PRICE_FORMAT.format(contentSummaryItem.discount));
            // 折扣
            holder.discountText.setTextColor(context.getResources().getColor(R.color.color_ff8d41));
            holder.discountText.setCompoundDrawables(leftDrawable , null, null, null);
            // 折扣说明
            holder.discountInfoText.setText("比官网低");
            holder.discountInfoText.setTextColor(context.getResources().getColor(R.color.color_ff5548));
            // 今日新低
            holder.todayLowImage.setVisibility(View.VISIBLE);
        }else{
            // Each view the other branch changes is reset here, because a recycled row may still
            // carry the highlighted text, colour, icon and image.
            holder.discountText.setText("-");
            // 折扣
            holder.discountText.setTextColor(context.getResources().getColor(R.color.color_555555));
            holder.discountText.setCompoundDrawables(null , null, null, null);
            // 折扣说明
            holder.discountInfoText.setText("与官网持平");
            holder.discountInfoText.setTextColor(context.getResources().getColor(R.color.color_555555));
            // 今日新低
            holder.todayLowImage.setVisibility(View.GONE);
        }

        //全网新低
        // The badge view is tagged with the product it shows, so an answer for a product whose row
        // has since been recycled leaves the view alone.
        holder.platformLowImage.setTag(contentSummaryItem);
        // Without a discount the badge is hidden and no request is made, whatever m holds.
        if (contentSummaryItem.discount == 0){
            holder.platformLowImage.setVisibility(View.GONE);
        }else{
            if (contentSummaryItem.m == 0){//未查询
                // Only the unqueried state goes to the network. The result is written back to m,
                // so later binds of the same item use the stored value. Until then no badge shows.
                holder.platformLowImage.setVisibility(View.GONE);
                loadBoutiqueTag(holder.platformLowImage, contentSummaryItem);
            }else if (contentSummaryItem.m == 1){//全网新低
                holder.platformLowImage.setVisibility(View.VISIBLE);
                holder.platformLowImage.setBackgroundResource(R.drawable.whole_network_minimum_price);
            }else if (contentSummaryItem.m == 2){//电商新低
                holder.platformLowImage.setVisibility(View.VISIBLE);
                holder.platformLowImage.setBackgroundResource(R.drawable.commerce_new_minimum_price);
            }else{//无标识，隐藏角标
                // Any other m, such as 3 written after an answer, hides the badge without a new
                // request.
                holder.platformLowImage.setVisibility(View.GONE);
            }
        }

        // 价格
        holder.priceText.setText("¥" + PRICE_FORMAT.format(contentSummaryItem.price));

        return convertView;

    }


    /**
     * Requests the badge text for the product's kind_id, then updates both the image view and the
     * model's m. A failed request leaves m at 0, so the request runs again the next time the row
     * is bound; so does an answer that comes once the row shows another product.
     */
    private void loadBoutiqueTag(final ImageView boutiqueImageView , final PriceRatioListModel ratioListModel){
        // kind_id becomes the product_type query value, e.g. kind_id 7 gives
        // BOUTIQUE_TAG_URL?product_type=7.
        String strUrl =AppUtils.BOUTIQUE_TAG_URL + "?product_type=" + ratioListModel.kind_id;

        LogUtils.logInfo("requestBoutiqueTag strUrl " + strUrl);

        GetCommonParams params = new GetCommonParams(strUrl);
        // The request runs asynchronously, so the callbacks below fire after getView has returned
        // and may find the view rebound.
        x.http().get(params, new SimpleCallback<BoutiqueTagRes>() {
            @Override
            public void onSuccess(final BoutiqueTagRes result) {
                // An identity check, not equals, so a different model instance with equal fields
                // still counts as another product.
                if (boutiqueImageView.getTag() == ratioListModel) {
                    handleBoutiqueTag(result);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The default SimpleCallback error handling runs first, then the error is logged.
                super.onError(ex, isOnCallback);
                LogUtils.logInfo("requestBoutiqueTag onError " + ex);
                if (boutiqueImageView.getTag() == ratioListModel) {
                    boutiqueImageView.setVisibility(View.GONE);
                }
            }

            // Maps the answer to m: the first label gives 1 with the whole-network image, the
            // second gives 2 with the commerce image, and any other text, a non-200 code or a null
            // response gives 3 with the badge hidden. Once m is 3, later binds of that model hide
            // the badge without asking again.
            public void handleBoutiqueTag(BoutiqueTagRes response){
                LogUtils.logInfo("requestBoutiqueTag onSuccess " + AppGlobals.getGson().toJson(response));
                if (null != response && response.code == 200) {
                    if (response.data.equals("全网新低")){
                        boutiqueImageView.setVisibility(View.VISIBLE);
                        boutiqueImageView.setBackgroundResource(R.drawable.whole_network_minimum_price);
                        ratioListModel.m = 1;
                    }else if (response.data.equals("电商新低")){
                        boutiqueImageView.setVisibility(View.VISIBLE);
                        boutiqueImageView.setBackgroundResource(R.drawable.commerce_new_minimum_price);
                        ratioListModel.m = 2;
                    }else{
                        ratioListModel.m = 3; //无标识，隐藏角标
                        boutiqueImageView.setVisibility(View.GONE);
                    }
                }else{
                    ratioListModel.m = 3; //无标识，隐藏角标
                    boutiqueImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    private String formatImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.startsWith("//")) {
            return "http:" + url;
        }

        return url;
    }

}
