/*
 * Backs a list of goods shown two per row, where each item is a Pair whose second half may be
 * null, and, in one list mode, a first row that holds a horizontal grid of banners. getView picks
 * the row layout from getItemViewType, reuses views through holder tags and fills both halves of
 * the row. A good whose price-history flag m is -1 starts loadPriceTag, which fetches low-price
 * data, stores it back into the model and updates the tags only if the view still shows that good.
 * Clicks go through CouponClickListener to the detail screen, or through openBanner to other
 * screens. openCoupon shares a static clip between adapters and shows a loading popup whose ticker
 * runs until changeOverCallback clears loadingText.
 */
package com.torvovex.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.cliplib.AbstractClip;
import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.network.http.DLJar2SuccCallBack;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.ClipLoader;
import com.common.cliplib.util.FileUtil;
import com.common.cliplib.util.PriceUtil;
import com.common.cliplib.util.TipViewController;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.activity.BoutiquePriceListActivity;
import com.torvovex.helper.activity.BrandSelectionListActivity;
import com.torvovex.helper.activity.CategoryDetailActivity;
import com.torvovex.helper.activity.CouponsDetailActivity;
import com.torvovex.helper.activity.EChoicenessActiveActivity;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.SelectBannerModel;
import com.torvovex.helper.network.http.CouponsTagResponse;
import com.torvovex.helper.network.http.GetCommonParams;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.UrlOpener;
import com.torvovex.helper.view.HorizontalListView1;

import org.xutils.x;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each item is one row of two goods. The second good is null when a row holds only one.
 */
public class CouponListAdapter extends BaseListAdapter<Pair<CouponModel, CouponModel>> {
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Static, so a clip that openCoupon loads once is reused by every instance of this adapter for
     * as long as the class stays loaded.
     */
    private static AbstractClip clip;

    private int listType;
    private boolean haoMode;
    private boolean hasHeader;
    private String sourcePage;
    private List<SelectBannerModel> bannerList;
    /**
     * Data for the banner grid. Index 0 is always a recommend entry with no lower banner, followed
     * by the banner list paired two per column. Only the nine-argument constructor fills it; after
     * the other constructors it stays empty.
     */
    private List<Pair<SelectBannerModel, SelectBannerModel>> bannerItems = new ArrayList<>();
    private BannerSelectCallback bannerCallback;
    /**
     * Sent to the detail screen as form_type and used to pick the branch in hasUnclaimedRedPacket.
     * Constructors that don't take it set 0.
     */
    public int formType = 0;

    private PopupWindow loadingPopup;

    /**
     * showLoadingPopup sets this label. It also acts as the ticker's run flag: loadingTicker stops
     * rescheduling itself once this field is null.
     */
    private TextView loadingText;


    /**
     * Caches the views of both halves of a two-good row, so a recycled row skips findViewById.
     * Fields ending in 2 mirror the first half for the second good.
     */
    private static class CouponItemHolder {
        View itemView1;
        ImageView pictureView;
        TextView titleText;
        TextView couponPriceText;
        TextView priceText;
        TextView oldPriceText;
        TextView rebatePriceText;
        TextView historyMinText;
        TextView historyMonthMinText;
        View itemView2;
        ImageView pictureView2;
        TextView titleText2;
        TextView couponPriceText2;
        TextView priceText2;
        TextView oldPriceText2;
        TextView rebatePriceText2;
        TextView historyMinText2;
        TextView historyMonthMinText2;
    }


    /**
     * Holder for the banner row, which contains only the horizontal grid.
     */
    private static class BlockHolder {
        HorizontalListView1 gridView;
    }
    /**
     * Delegates with no source page and formType 0. bannerList stays null, so a banner row, if one
     * is shown, hides its grid.
     */
    public CouponListAdapter(
            Context context, List<Pair<CouponModel, CouponModel>> couponList, int listType,
            boolean haoMode, boolean hasHeader) {
        this(context, couponList, listType, haoMode, hasHeader, null,0);
    }
    /**
     * Delegates with no source page and the given formType. No banners are set.
     */
    public CouponListAdapter(
            Context context, List<Pair<CouponModel, CouponModel>> couponList, int listType,
            boolean haoMode, boolean hasHeader, int formType) {
        this(context, couponList, listType, haoMode, hasHeader, null,formType);
    }

    /**
     * Delegates with the given source page and formType 0. No banners are set.
     */
    public CouponListAdapter(
            Context context, List<Pair<CouponModel, CouponModel>> couponList, int listType,
            boolean haoMode, boolean hasHeader, String sourcePage) {
        this(context, couponList, listType, haoMode, hasHeader, sourcePage,0);
    }

    public CouponListAdapter(
            Context context, List<Pair<CouponModel, CouponModel>> couponList, int listType,
            boolean haoMode, boolean hasHeader, String sourcePage, int formType) {
        super(context);
        // Keeps the caller's list itself, not a copy.
        this.items = couponList;
        this.listType = listType;
        this.haoMode = haoMode;
        this.hasHeader = hasHeader;
        this.sourcePage = sourcePage;
        this.formType = formType;
    }
    /**
     * Builds bannerItems from a recommend entry followed by pairBanners of the given list. For
     * example, five banners give four grid columns: recommend, (b0,b1), (b2,b3), (b4,null).
     */
    public CouponListAdapter(
            Context context, List<Pair<CouponModel, CouponModel>> couponList, int listType,
            boolean haoMode, boolean hasHeader, String sourcePage,
            List<SelectBannerModel> bannerList, BannerSelectCallback bannerCallback,int formType) {
        super(context);
        this.items = couponList;
        this.listType = listType;
        this.haoMode = haoMode;
        this.hasHeader = hasHeader;
        this.sourcePage = sourcePage;
        this.bannerList = bannerList;
        this.bannerCallback = bannerCallback;
        this.formType = formType;
        SelectBannerModel recommendBanner = new SelectBannerModel();
        recommendBanner.title = context.getResources().getString(R.string.recommend);
        // The recommend entry has only a title. Its second half is null, and the grid click
        // handler treats column 0 separately anyway.
        bannerItems.add(new Pair<>(recommendBanner, null));
        bannerItems.addAll(pairBanners(this.bannerList));
    }
    @Override
    public void replaceItems(List<Pair<CouponModel, CouponModel>> newItems) {
        super.replaceItems(newItems);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0, the banner row, applies only at position 0 when there is no header, listType is
        // 11 and haoMode is off. Every other position is a two-good row. items must still hold an
        // entry at index 0, because getView reads it to build the listener before it checks the
        // type.
        return (!hasHeader && listType == 11 && position == 0 && !haoMode) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make ListView pass getView only a convertView of the matching layout, so the
        // holder casts below stay valid.
        return 2;
    }

    /**
     * Shared by every click in the banner grid. The grid's first-click callback sets it before the
     * item click arrives, and it tells whether the upper or lower banner of a column was touched.
     * Starts true.
     */
    boolean topRowSelected = true;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One listener per row serves both halves, telling them apart by the clicked view's id.
        CouponClickListener listener = new CouponClickListener(items.get(position), bannerCallback);
        if (getItemViewType(position) == 0) {
            BlockHolder holder = null;
            if (convertView == null) {
                holder = new BlockHolder();
                // Inflated without a parent. The holder is stored in the view's tag, so a recycled
                // view skips the lookup.
                convertView = getInflater().inflate(R.layout.coupon_list_block_item, null);
                holder.gridView = (HorizontalListView1) convertView.findViewById(R.id.grid_view_brand);
                convertView.setTag(holder);
            } else {
                holder = (BlockHolder) convertView.getTag();
            }

            // Set again on every bind. The callback only records which half of a column was
            // touched, for the item click to read.
            holder.gridView.setOnFirstClickListener(new HorizontalListView1.OnFirstClickListener() {
                @Override
                public void onFirstClick(boolean IsFirst) {
                    LogUtils.logWithTag("whTTTgrid_view_brand", "OnFirstClickListener" + IsFirst);
                    topRowSelected = IsFirst;
                }
            });

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Column 0 is the recommend entry. It opens the brand screen only when the ad
                    // group under key 3 exists; otherwise it asks the user to try again later.
                    if (position == 0) {
                        List<AdModel> ads = TorvoVexApp.adGroups.get(3);
                        AdModel adModel = ads == null ? null : ads.get(0);
                        if (adModel == null) {
                            Toast.makeText(context.getApplicationContext(), "请稍后再试...", Toast.LENGTH_LONG).show();
                        } else {
                            MobclickAgent.onEvent(context, "banner_click", "ad");
                            Intent intent = new Intent(context, BrandSelectionListActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        // each column holds two banners; the last touch decides which one was hit.
                        // With an odd number of banners the last column has no lower one.
                        if (topRowSelected) {
                            openBanner(bannerItems.get(position).first.label, bannerItems.get(position).first.title);
                            LogUtils.logWithTag("whTTTgrid_view_brand", "Item 的上面一个");
                        } else if (bannerItems.get(position).second != null) {
                            LogUtils.logWithTag("whTTTgrid_view_brand", "Item 的下面一个");
                            openBanner(bannerItems.get(position).second.label, bannerItems.get(position).second.title);
                        }
                    }
                }
            });
            // The grid shows only when a banner list was given. Each bind creates a new
            // BrandAdAdapter over the same bannerItems.
            if (bannerList != null) {
                holder.gridView.setVisibility(View.VISIBLE);
                holder.gridView.setAdapter(new BrandAdAdapter(context, bannerItems));
            } else {
                holder.gridView.setVisibility(View.GONE);
            }

        } else if (getItemViewType(position) == 1) {
            View itemView;
            ImageView pictureView;            
            TextView titleText;
            TextView priceText;
            TextView couponPriceText;
            TextView oldPriceText;
            TextView rebatePriceText;
            TextView historyMinText;
            TextView historyMonthMinText;

            ImageView pictureView2;            
            TextView titleText2;
            TextView priceText2;
            TextView couponPriceText2;
            TextView oldPriceText2;
            TextView rebatePriceText2;
            TextView historyMinText2;
            TextView historyMonthMinText2;
            CouponItemHolder holder = null;

            if (convertView == null) {
                holder = new CouponItemHolder();
                convertView = getInflater().inflate(R.layout.coupon_list_item, null);
                // The chained assignments fill the holder and the local variable in one step, so
                // the code below works the same for fresh and recycled views.
                itemView = holder.itemView1 = convertView.findViewById(R.id.coupon_list_item1);
                holder.itemView2 = convertView.findViewById(R.id.coupon_list_item2);

                pictureView = holder.pictureView = itemView.findViewById(R.id.coupon_item_pic);
                titleText = holder.titleText = itemView.findViewById(R.id.coupon_item_good_title);
                couponPriceText = holder.couponPriceText = itemView.findViewById(R.id.coupon_item_coupon_price);
                priceText = holder.priceText = itemView.findViewById(R.id.coupon_item_good_price);
                oldPriceText = holder.oldPriceText = itemView.findViewById(R.id.coupon_item_good_old_price);
                // The strike-through for the old price is set once, at inflate time. The flag
                // stays on the paint of the recycled view.
                oldPriceText.getPaint().setFlags(
                   Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                rebatePriceText = holder.rebatePriceText = itemView.findViewById(R.id.coupon_item_rebate_price);
                historyMinText = holder.historyMinText = itemView.findViewById(R.id.tv_history_min);
                historyMonthMinText = holder.historyMonthMinText = itemView.findViewById(R.id.tv_history_month_min);
                pictureView2 = holder.pictureView2 = holder.itemView2.findViewById(R.id.coupon_item_pic);
                titleText2 = holder.titleText2 = holder.itemView2.findViewById(R.id.coupon_item_good_title);
                couponPriceText2 = holder.couponPriceText2 = holder.itemView2.findViewById(R.id.coupon_item_coupon_price);
                priceText2 = holder.priceText2 = holder.itemView2.findViewById(R.id.coupon_item_good_price);
                oldPriceText2 = holder.oldPriceText2 = holder.itemView2.findViewById(R.id.coupon_item_good_old_price);
                oldPriceText2.getPaint().setFlags(
                   Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                rebatePriceText2 = holder.rebatePriceText2 = holder.itemView2.findViewById(R.id.coupon_item_rebate_price);
                historyMinText2 = holder.historyMinText2 = holder.itemView2.findViewById(R.id.tv_history_min);
                historyMonthMinText2 = holder.historyMonthMinText2 = holder.itemView2.findViewById(R.id.tv_history_month_min);
                convertView.setTag(holder);
            } else {
                holder = (CouponItemHolder) convertView.getTag();

                itemView = holder.itemView1;
                pictureView = holder.pictureView;
                titleText = holder.titleText;
                couponPriceText = holder.couponPriceText;
                priceText = holder.priceText;
                oldPriceText = holder.oldPriceText;
                rebatePriceText = holder.rebatePriceText;
                historyMinText = holder.historyMinText;
                historyMonthMinText = holder.historyMonthMinText;

                pictureView2 = holder.pictureView2;
                titleText2 = holder.titleText2;
                couponPriceText2 = holder.couponPriceText2;
                priceText2 = holder.priceText2;
                oldPriceText2 = holder.oldPriceText2;
                rebatePriceText2 = holder.rebatePriceText2;
                historyMinText2 = holder.historyMinText2;
                historyMonthMinText2 = holder.historyMonthMinText2;
            }
            // The recycled branch copies the holder's views into the same locals, so the binding
            // code below never checks which path ran.
            if (position == 0 && hasHeader) {
            }

            if (!hasHeader && listType == 11 && position == 1 && !haoMode) {
            }

            CouponModel coupon1 = items.get(position).first;
            CouponModel coupon2 = items.get(position).second;
            if (coupon1 != null) {
                // Loads a 260x260 image built by buildImageUrl, with a white rounded placeholder
                // until it arrives.
                AppUtils.loadImage(context, AppUtils.buildImageUrl(coupon1.getPic(),
                        "260x260", "260", ""), R.drawable.image_cover_round_white, pictureView);
                titleText.setText(coupon1.getTitle());
                // Tags the low-price view with the model it shows. loadPriceTag compares this tag
                // by identity to find out whether the view was recycled for another good before
                // the answer came back.
                historyMinText.setTag(coupon1);
                couponPriceText.setText(String.format(context.getString(R.string.coupon_price),
                        coupon1.getCouponcount()));
                priceText.setText("¥" + PriceUtil.formatPrice(String.valueOf(coupon1.getPrice())));
                itemView.setOnClickListener(listener);
                rebatePriceText.setText(String.format(context.getString(R.string.rebate_price),
                        coupon1.rebate_price));

                LogUtils.logWithTag("whKKKcoupon1", "coupon1.ctype:" + coupon1.ctype + ",coupon1.getTitle():" + coupon1.getTitle()
                + ",coupon1.itemid:" + coupon1.itemid + ",coupon1.m：" + coupon1.m
                        + ",coupon1.last_price :" + coupon1.last_price
                + ",coupon1.low_price:" + coupon1.low_price);


                // The low-price tag shows when the last price is at or below the stored low. For
                // example, last 19.9 and low 19.9 shows it, while last 20 and low 19.9 hides it.
                if (coupon1.last_price <= coupon1.low_price) {
                    historyMinText.setVisibility(View.VISIBLE);
                }
                else {
                    historyMinText.setVisibility(View.GONE);
                }

                // m values 1 and 3 pick the one-month and three-month low labels. Any other value
                // hides the label with INVISIBLE, so it keeps its space.
                if (coupon1.m == 1) {
                    historyMonthMinText.setText("近一月最低");
                    historyMonthMinText.setVisibility(View.VISIBLE);
                }
                else if (coupon1.m == 3) {
                   historyMonthMinText.setText("近三月最低");
                    historyMonthMinText.setVisibility(View.VISIBLE);
                }
                else {
                    historyMonthMinText.setVisibility(View.INVISIBLE);
                }

                // m of -1 marks a good with no price history yet. The fetch writes low_price and m
                // into the model, so a later bind of the same good reads the stored values instead
                // of fetching again, unless the answer's addday is itself -1.
                if (coupon1.m == -1) {
                    loadPriceTag(historyMinText, historyMonthMinText, coupon1.last_price, coupon1.itemid, position, true);
                }
            }

            if (coupon2 != null) {
                LogUtils.logWithTag("whKKKcoupon2", "coupon2.ctype:" + coupon2.ctype + ",coupon2.getTitle():" + coupon2.getTitle()
                        + ",coupon2.itemid:" + coupon2.itemid + ",coupon2.m：" + coupon2.m
                        + ",coupon2.last_price :" + coupon2.last_price
                        + ",coupon2.low_price:" + coupon2.low_price);
                // Made visible again because a recycled row may have had its second half hidden.
                holder.itemView2.setVisibility(View.VISIBLE);
                AppUtils.loadImage(context, AppUtils.buildImageUrl(coupon2.getPic(),
                        "260x260", "260", ""), R.drawable.image_cover_round_white, pictureView2);
                titleText2.setText(coupon2.getTitle());
                historyMinText2.setTag(coupon2);
                couponPriceText2.setText(String.format(context.getString(R.string.coupon_price),
                        coupon2.getCouponcount()));
                priceText2.setText("¥" + PriceUtil.formatPrice(String.valueOf(coupon2.getPrice())));
                rebatePriceText2.setText(String.format(context.getString(R.string.rebate_price),
                        coupon2.rebate_price));
                // Same low-price and month-label rules as for the first good, applied to the
                // second half's views.
                if (coupon2.last_price <= coupon2.low_price) {
                    historyMinText2.setVisibility(View.VISIBLE);
                }
                else {
                    historyMinText2.setVisibility(View.GONE);
                }


                if (coupon2.m == 1) {
                    historyMonthMinText2.setText("近一月最低");
                    historyMonthMinText2.setVisibility(View.VISIBLE);
                }
                else if (coupon2.m == 3) {
                    historyMonthMinText2.setText("近三月最低");
                    historyMonthMinText2.setVisibility(View.VISIBLE);
                }
                else {
                    historyMonthMinText2.setVisibility(View.INVISIBLE);
                }

                if (coupon2.m == -1) {
                    loadPriceTag(historyMinText2, historyMonthMinText2, coupon2.last_price, coupon2.itemid, position, false);
                }

                // The same listener as the first half. onClick tells the halves apart by view id.
                holder.itemView2.setOnClickListener(listener);
            } else {
                // The row's second half is hidden with INVISIBLE, not GONE, so its space stays in
                // the layout. Its listener is cleared so that a recycled view cannot open the
                // previous row's good.
                holder.itemView2.setVisibility(View.INVISIBLE);
                holder.itemView2.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * A non-empty saved user_id counts as logged in. Logged in, with formType 1 or 2, the result
     * is false only when every packet the good offers (scheme and share) already has a state
     * reported by hasRedState; formType 1 passes a fixed 1 as the count, and formType 2 passes the
     * good's redNum. Any other formType gives false. Logged out, the result is true if the good
     * offers either packet.
     */
    private boolean hasUnclaimedRedPacket(CouponModel coupon) {

        boolean result;
        String user_id = PrefsUtils.getString("user_id", "");
        if (user_id.length() > 0) {
            if (formType == 1) {
                if ((coupon.schemeRedPakage == false
                        || AppUtils.hasRedState(8, coupon.pageNum, 1, 804)
                ) &&
                        (coupon.shareRedPakage == false
                        || AppUtils.hasRedState(7, coupon.pageNum, 1, 705)
                        )) {
                    result = false;
                }  else {
                    result = true;
                }
            } else if (formType == 2) {

                if ((coupon.schemeRedPakage == false
                        || AppUtils.hasRedState(8, coupon.pageNum, coupon.redNum, 801)
                ) &&
                        (coupon.shareRedPakage == false
                                || AppUtils.hasRedState(7, coupon.pageNum, coupon.redNum, 701)
                        )) {
                    result = false;
                }  else {
                    result = true;
                }
            } else {
                result = false;
            }
        } else if (coupon.shareRedPakage == false && coupon.schemeRedPakage == false) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Fetches low-price data for one good by its item id and last price. isFirst says which half
     * of the row the answer belongs to, and so which model and which pair of tags it updates.
     */
    private void loadPriceTag(final TextView lowPriceTag, final TextView monthMinTag, final float lastPrice, final String itemid,
                              final int position, final boolean isFirst) {
        String url = "http://open.price-service.example/api.php/index/Index/getprice?itemid=" + itemid + "&last_price=" + lastPrice;

        GetCommonParams params = new GetCommonParams(url);
        // The row is taken now: by the answer the list may have been replaced, and the tags' views
        // (tagged with the good they show) may have been recycled for another good.
        final Pair<CouponModel, CouponModel> row = items.get(position);

        x.http().get(params, new SimpleCallback<CouponsTagResponse>() {
            @Override
            public void onSuccess(CouponsTagResponse result) {
                handleResponse(result);
            }
            public void handleResponse(final CouponsTagResponse response) {
                // A null, failed or data-less answer changes nothing, so the tags keep the state
                // getView gave them.
                if (response != null && response.isState() && response.data != null) {
                    String name;
                    if (isFirst) {
                        // The model is updated before the view check, so even when the view was
                        // recycled, the next bind of this good uses the fetched values.
                        row.first.low_price = response.data.low_price;
                        row.first.m = response.data.addday;
                        name = row.first.getTitle();
                    }
                    else {
                        row.second.low_price = response.data.low_price;
                        row.second.m = response.data.addday;
                        name = row.second.getTitle();
                    }

                    LogUtils.logWithTag("whOrder", "itemid:" + itemid + "，name:" + name  +
                            ",result:" + new Gson().toJson(response));
                    // Identity check against the tag set in getView. If the view now shows another
                    // good, the answer must not change it.
                    if (lowPriceTag.getTag() != (isFirst ? row.first : row.second)) {
                        return;
                    }
                    // Applies the same visibility rules as getView, using the fetched low price
                    // and addday directly.
                    if (lastPrice <= response.data.low_price) {
                        lowPriceTag.setVisibility(View.VISIBLE);
                    } else {
                        lowPriceTag.setVisibility(View.GONE);
                    }

                    if (response.data.addday == 1) {
                        monthMinTag.setText("近一月最低");
                        monthMinTag.setVisibility(View.VISIBLE);
                    } else if (response.data.addday == 3) {
                        monthMinTag.setText("近三月最低");
                        monthMinTag.setVisibility(View.VISIBLE);
                    } else {
                        monthMinTag.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Prefixes a protocol-relative address (one starting with //) with the http scheme. Other
     * strings pass through unchanged. A null argument throws.
     */
    private String toHttpUrl(String url) {
        if (url.startsWith("//")) {
            return "http:" + url;
        } else {
            return url;
        }
    }

    /**
     * Receives the conversion started by openCoupon. It dismisses the loading popup and clears
     * loadingText, which stops the ticker. It then opens the long URL with the ky parameter added,
     * or shows a failure toast when the coupon or its long URL is missing. The context must be an
     * Activity for the cast to succeed.
     */
    TipViewController.ChangeOverCallback changeOverCallback  = new TipViewController.ChangeOverCallback() {

        @Override
        public void onSuccess(Coupon coupon, boolean isClip) {
            if (loadingPopup != null) {
                loadingPopup.dismiss();
            }

            if (loadingText != null) {
                loadingText = null;
            }
            if (coupon == null) {
                Toast.makeText(context.getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
            } else {
                LogUtils.log("requestTwo onSuccess coupon.getLongurl " + coupon.getLongurl());
                if (TextUtils.isEmpty(coupon.getLongurl())) {
                    Toast.makeText(context.getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                } else {
                    UrlOpener.open((Activity) context, coupon.getLongurl() + "&ky=" + "YOUR_KY_CODE");
                }
            }
        }
    };


    /**
     * Animates the loading label every 500 ms, cycling through one to three dots. step starts at
     * 1, so the first text has two dots: step 1 gives two dots, step 2 gives three and step 3
     * gives one. The field holds a single instance, so step carries over between popups.
     */
    Runnable loadingTicker = new Runnable() {
        int step = 1;

        @Override
        public void run() {
            if(loadingText != null) {
                switch (step % 3) {
                    case 0:
                        loadingText.setText("获取中.");
                        break;
                    case 1:
                        loadingText.setText("获取中..");
                        break;
                    case 2:
                        loadingText.setText("获取中...");
                        break;

                }
                step ++;
                loadingText.postDelayed(this, 500);
            }
        }
    };

    /**
     * Inflates the loading layout, starts the ticker on its label and shows the popup full-screen,
     * centred over the Activity's decor view. The context must be an Activity.
     */
    private void showLoadingPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customMainView = inflater.inflate(R.layout.jump_loading, null);
        loadingText = customMainView.findViewById(R.id.wait_textview);
        loadingText.post(loadingTicker);

        loadingPopup = new PopupWindow(customMainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPopup.setOutsideTouchable(false);
        // Shown over the decor view so the popup is not tied to any one list row.
        loadingPopup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        View closeBt = customMainView.findViewById(R.id.close_bt);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses the popup; it does not clear loadingText.
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }
            }
        });
    }

    /**
     * When the good already has a long URL, it opens that URL directly with the ky parameter.
     * Otherwise it shows the loading popup and converts activity_id through TipViewController,
     * which answers through changeOverCallback. The clip is loaded from the jar if the jar file
     * exists, or after ClipLoader downloads it. Once loaded, the static clip is reused without
     * checking the file again.
     */
    private void openCoupon(final String activity_id, CouponModel coupon) {
        if (TextUtils.isEmpty(coupon.getLongurl())) {
            showLoadingPopup();
            if (clip == null) {
                if (FileUtil.exists(ClipLoader.getJarPath(context))) {
                    clip = ClipLoader.loadClip(context);
                    if (clip != null) {
                        TipViewController.getInstance(clip).loadingChangeForApp(activity_id, TipViewController.APP_TYPE.TB, false, changeOverCallback);
                    }
                } else {
                    ClipLoader.downloadJar(context, new DLJar2SuccCallBack() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            clip = ClipLoader.loadClip(context);
                            if (clip != null) {
                                TipViewController.getInstance(clip).loadingChangeForApp(activity_id, TipViewController.APP_TYPE.TB, false, changeOverCallback);
                            }
                        }
                    });
                }
            } else {
                TipViewController.getInstance(clip).loadingChangeForApp(activity_id, TipViewController.APP_TYPE.TB, false, changeOverCallback);
            }
        } else {
            UrlOpener.open((Activity) context, coupon.getLongurl() + "&ky=" + "YOUR_KY_CODE");
        }
    }

    /**
     * Bound to one row's pair when getView runs. It opens the detail screen for whichever half was
     * clicked, after reporting the good's ctype to the banner callback.
     */
    class CouponClickListener implements View.OnClickListener {
        private Pair<CouponModel, CouponModel> couponPair;
        private BannerSelectCallback callback;
        private AdModel adModel;

        public CouponClickListener(Pair<CouponModel, CouponModel> couponPair, BannerSelectCallback callback) {
            this.couponPair = couponPair;
            this.callback = callback;
        }

        public void setAdModel(AdModel adModel) {
            this.adModel = adModel;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coupon_list_item1: {
                    // The view event is logged under hao_in when listType is 11 and haoMode is on,
                    // and under sourcePage otherwise. sourcePage may be null for the constructors
                    // that don't take it.
                    if (listType == 11 && haoMode) {
                        MobclickAgent.onEvent(context, "coupon_view", "hao_in");
                    } else {
                        MobclickAgent.onEvent(context, "coupon_view", sourcePage);
                    }

                    // The callback hears the good's ctype before the detail screen opens. It is
                    // null unless the nine-argument constructor supplied one.
                    if (callback != null) {
                        callback.onTypeChosen(couponPair.first.ctype);
                    }

                    Intent intent = new Intent(context, CouponsDetailActivity.class);
                    intent.putExtra("title", "商品情报");
                    intent.putExtra("form_type", formType);
                    // The cast requires CouponModel to be Parcelable; otherwise a
                    // ClassCastException is thrown at click time.
                    intent.putExtra("CouponModel", (Parcelable) couponPair.first);
                    context.startActivity(intent);
                    break;
                }
                case R.id.coupon_list_item2: {
                    if (listType == 11 && haoMode) {
                        MobclickAgent.onEvent(context, "coupon_view", "hao_in");
                    } else {
                        MobclickAgent.onEvent(context, "coupon_view", sourcePage);
                    }

                    if (callback != null) {
                        // The second half is only clickable when its good is non-null, because
                        // getView clears this listener for an empty second half.
                        callback.onTypeChosen(couponPair.second.ctype);
                    }
                    Intent intent = new Intent(context, CouponsDetailActivity.class);
                    intent.putExtra("title", "商品情报");
                    intent.putExtra("form_type", formType);

                    intent.putExtra("CouponModel", (Parcelable) couponPair.second);
                    context.startActivity(intent);
                    break;
                }
                // adModel is set only through setAdModel. Without it, this click only asks the
                // user to try again later.
                case R.id.eleven_img: {
                    if (adModel == null) {
                        Toast.makeText(context.getApplicationContext(), "请稍后再试...", Toast.LENGTH_LONG).show();
                    } else {
                        MobclickAgent.onEvent(context, "banner_click", "ad");
                        Intent intent = new Intent(context, BrandSelectionListActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Receives the ctype of a good the user opened.
     */
    public static interface BannerSelectCallback {
        public void onTypeChosen(String type);
    }

    /**
     * 将集合中的banner两两配对
     */
    private List<Pair<SelectBannerModel, SelectBannerModel>> pairBanners(List<SelectBannerModel> bannerItems) {
        // Pairs neighbours in order. For example, [a, b, c] gives (a, b) and (c, null). Null or
        // empty input gives an empty list.
        List<Pair<SelectBannerModel, SelectBannerModel>> pairs = new ArrayList<>();
        if(bannerItems != null) {
            int size = bannerItems.size();
            for(int i = 0; i < size; i += 2) {
                SelectBannerModel b1 = bannerItems.get(i);
                SelectBannerModel b2 = null;
                if(i+1 < size) {
                    b2 = bannerItems.get(i+1);
                }

                pairs.add(new Pair<SelectBannerModel, SelectBannerModel>(b1, b2));
            }
        }
        return pairs;
    }

    /**
     * Chooses the target by comparing title with three string resources, so title must not be
     * null. Only the fallback screen receives the label. In the first branch, the app launch is
     * tried by package name, and a toast appears when it fails.
     */
    private void openBanner(String label, String title) {
        LogUtils.logWithTag("whMMM", "title：" + title + ",label:" + label);
        if (title.equals(context.getResources().getString(R.string.taobao_tejia))) {
            if (!AppUtils.launchApp(context, "com.taobao.litetao")) {
                Toast.makeText(context.getApplicationContext(), "尚未安装手机淘宝特价版本", Toast.LENGTH_LONG).show();
            }
        } else if (title.equals(context.getResources().getString(R.string.voucher_door))) {
            MobclickAgent.onEvent(context, "banner_click", "new_min");
            Intent intent = new Intent(context, CategoryDetailActivity.class);
            // Opens the category screen with a fixed cat value of 11, titled with the same
            // resource string the title was matched against.
            intent.putExtra("cat", 11);
            intent.putExtra("title", context.getString(R.string.voucher_door));
            context.startActivity(intent);
        } else if (title.equals(context.getResources().getString(R.string.depth_ratio))) {
            Intent intent = new Intent(context, BoutiquePriceListActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, EChoicenessActiveActivity.class);
            intent.putExtra("label", label);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
}
