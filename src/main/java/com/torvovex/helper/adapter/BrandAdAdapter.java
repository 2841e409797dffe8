/*
 * Binds rows that each hold a pair of banner models. When the first model's title equals the
 * recommend string, the row shows a single ad image taken from TorvoVexApp.adGroups, or from ad
 * JSON cached in preferences, and hides the banner layout. Any other title shows the banner layout
 * with the first model's image on the left and the second's on the right. In the ad case, when
 * adGroups is empty or its get(3) returns null, the cache is used and NetApi.loadAds is called to
 * fetch ads.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvovex.helper.R;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.network.data.SelectBannerModel;
import com.torvovex.helper.network.http.AdResponse;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetApi;
import com.torvovex.helper.utils.PrefsUtils;

import java.util.List;

public class BrandAdAdapter extends BaseListAdapter<Pair<SelectBannerModel, SelectBannerModel>> {

	/**
	 * Views of one row, found once at inflation and kept in the row's tag.
	 */
	private static class ViewHolder {

		// BannerImage
		ImageView banner1Image;
		// BannerImage
		ImageView banner2Image;
		// 广告图片
		ImageView elevenImage;
		// 广告布局
		RelativeLayout leftLine;
		// Banner布局
		LinearLayout rightLine;
	}

	public BrandAdAdapter(Context context, List<Pair<SelectBannerModel, SelectBannerModel>> items) {
		super(context);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflate and look up views only for a new row; a recycled one already carries its holder.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = getInflater().inflate(R.layout.brand_ad_item, null);
			// BannerImg
			holder.banner1Image = convertView.findViewById(R.id.banner_img1);
			// BannerImg
			holder.banner2Image = convertView.findViewById(R.id.banner_img2);
			// 广告图片
			holder.elevenImage = convertView.findViewById(R.id.eleven_img);
			// 广告布局
			holder.leftLine = convertView.findViewById(R.id.line_left);
			// Banner布局
			holder.rightLine = convertView.findViewById(R.id.line_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 左边
		SelectBannerModel contentSummaryItem = items.get(position).first;
		// 右边
		SelectBannerModel rightContentSummaryItem = items.get(position).second;
		// With a null first element nothing in the row is touched.
		if (contentSummaryItem != null) {
			// The title is compared with a string resource, so the match uses whatever value
			// R.string.recommend has for the current locale.
			if (contentSummaryItem.title
					.equals(context.getResources().getString(R.string.recommend))) {
				if (TorvoVexApp.adGroups.size() != 0
						&& TorvoVexApp.adGroups.get(3) != null) {
					holder.leftLine.setVisibility(View.VISIBLE);
					holder.rightLine.setVisibility(View.GONE);
					holder.elevenImage.setVisibility(View.VISIBLE);

					// Only the first ad of group 3 is shown.
					AdModel model = TorvoVexApp.adGroups.get(3).get(0);

					LogUtils.logDebug("whFFF", "ad.getImage():" + model.getImage());
					AppUtils.loadImageWithBlur(context, model.getImage(),
							R.drawable.image_cover_round_white, holder.elevenImage);

				} else {
					// 取缓存
					String adsStr =PrefsUtils.getString("AdFile","ad_three","");

					// Cached ad JSON is read from the "ad_three" preference and its first ad is
					// shown; without it both layouts are collapsed. A fresh ad load is requested.
					if (!TextUtils.isEmpty(adsStr)){
						AdResponse adResponse = AppGlobals.getGson().fromJson(adsStr, AdResponse.class);
						List<AdModel> adModelList = adResponse.getData();
						//缓存展示
						AdModel adModel = adModelList.get(0);
						AppUtils.loadImageWithBlur(context, adModel.getImage(),
								R.drawable.image_cover_round_white, holder.elevenImage);
					}

					// Visibility follows the same cached string: empty hides the ad layout and
					// leaves the image invisible, while non-empty shows both.
					holder.leftLine.setVisibility(TextUtils.isEmpty(adsStr) ? View.GONE : View.VISIBLE);
					holder.rightLine.setVisibility(View.GONE);
					// Called on each bind that takes this branch, not only the first.
					NetApi.loadAds(context);
					holder.elevenImage.setVisibility(TextUtils.isEmpty(adsStr) ? View.INVISIBLE : View.VISIBLE);
				}
			} else {
				// The ad layout is hidden so a recycled ad row does not show over the banners.
				holder.leftLine.setVisibility(View.GONE);
				holder.rightLine.setVisibility(View.VISIBLE);
				AppUtils.loadImageWithBlur(context, contentSummaryItem.img,
						R.drawable.image_cover_round, holder.banner1Image);

				// If the second element is missing, the right banner is not loaded and its slot is
				// left empty, not showing the banner of the row this view held before.
				if (rightContentSummaryItem != null) {
					holder.banner2Image.setVisibility(View.VISIBLE);
					AppUtils.loadImageWithBlur(context, rightContentSummaryItem.img,
							R.drawable.image_cover_round, holder.banner2Image);
				} else {
					holder.banner2Image.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

}
