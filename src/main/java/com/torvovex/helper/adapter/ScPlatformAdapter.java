/*
 * Binds shopping platform entries to rows showing a name and an icon. An entry with an image URL
 * is loaded through AppUtils.loadImage; one without gets a built-in icon chosen by matching its
 * package name. Views are cached in a ViewHolder on the row's tag.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.ScPlatformMode;
import com.torvovex.helper.utils.AppUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ScPlatformAdapter extends BaseListAdapter<ScPlatformMode> {

    /**
     * Package names compared against each entry's pkg to pick a built-in icon.
     */
    public static String SUNING_PACKAGE = "com.suning.mobile.ebuy";
    public static String JD_PACKAGE = "com.jingdong.app.mall";

    /**
     * Rounded corners of 5dp converted to pixels, with image_cover_round shown while loading and
     * on failure.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setRadius(DensityUtil.dip2px(5))
            .setLoadingDrawableId(R.drawable.image_cover_round)
            .setFailureDrawableId(R.drawable.image_cover_round)
            .build();

    public ScPlatformAdapter(Context context, List<ScPlatformMode> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ScPlatformMode item = items.get(i);
        ViewHolder holder = null;
        if (view == null) {
            view = getInflater().inflate(R.layout.sc_main_plat_item, null);
            holder = new ViewHolder();
            holder.titleText = view.findViewById(R.id.sc_plat_title);
            holder.icon = view.findViewById(R.id.sc_plat_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleText.setText(item.name);
        // A null or empty image URL falls through to the package-based fallback.
        if (!TextUtils.isEmpty(item.image)) {
            AppUtils.loadImage(context, item.image, R.drawable.image_cover_round, holder.icon);

        } else {
            // The fallbacks are set as the background, not the image source. A package matching
            // this app's own package name gets the launcher icon. An image loaded for the platform
            // the row showed before is dropped, or it would cover the background.
            Glide.clear(holder.icon);
            holder.icon.setImageDrawable(null);
            // A package matching none of these leaves the background untouched, so it keeps
            // whatever the layout or an earlier binding set.
            if (JD_PACKAGE.equals(item.pkg)) {
                holder.icon.setBackgroundResource(R.drawable.icon_jd);
            } else if (SUNING_PACKAGE.equals(item.pkg)) {
                holder.icon.setBackgroundResource(R.drawable.icon_suning);
            } else if ("com.taobao.taobao".equals(item.pkg)) {
                holder.icon.setBackgroundResource(R.drawable.icon_taobao);
            } else if ("com.tmall.wireless".equals(item.pkg)) {
                holder.icon.setBackgroundResource(R.drawable.icon_tmall);
            } else if (context.getPackageName().equals(item.pkg)) {
                holder.icon.setBackgroundResource(R.mipmap.ic_launcher);
            }
        }
        return view;
    }

    static class ViewHolder {
        private ImageView icon;
        private TextView titleText;
    }
}
