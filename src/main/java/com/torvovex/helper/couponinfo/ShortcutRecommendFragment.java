/*
 * Shows two horizontal strips, one of coupons and one of shopping-list articles. Each strip first
 * shows data cached in preferences and then fetches fresh data over HTTP. The callbacks write
 * results back to preferences and rebuild the strip's adapter. A wait layout covers each strip
 * until data arrives. Error and no-data messages appear only while that strip's adapter is still
 * null, so a strip that already shows cached content keeps it. The coupon request runs on every
 * first load, while the article request runs only when there is no cached list or the cache is
 * from an earlier day.
 */
package com.torvovex.helper.couponinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.common.cliplib.network.http.SimpleCallback;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.CouponAdapter2;
import com.torvovex.helper.adapter.DaysGoodShopAdapter;
import com.torvovex.helper.adapter.ShopStrAdapter;
import com.torvovex.helper.activity.CategoryDetailActivity;
import com.torvovex.helper.activity.NecessaryBuyListActivity;
import com.torvovex.helper.fragment.BaseFragment;
import com.torvovex.helper.network.data.BuyArticleModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.http.BuyArticleParms;
import com.torvovex.helper.network.http.BuyArticleResponse;
import com.torvovex.helper.network.http.CouponsCatParams;
import com.torvovex.helper.network.http.CouponsCatResponse;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.UrlOpener;
import com.torvovex.helper.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class ShortcutRecommendFragment extends BaseFragment {

	/**
	 * Captured in onAttach and used as the context for adapters, intents, analytics events and
	 * string lookups.
	 */
	private Activity activity;

	private View rootView;
	private HorizontalListView couponList;
	private RelativeLayout couponWaitLayout;
	private ProgressBar couponProgress;
	private TextView couponWaitText;
	private TextView moreCouponView;
	private TextView tagText;
	private HorizontalListView shopList;
	private RelativeLayout shopWaitLayout;
	private ProgressBar shopProgress;
	private TextView shopWaitText;
	private TextView moreShopView;
	private DaysGoodShopAdapter listAdapter;
	private ProgressBar listProgress;
	private TextView listWaitText;
	private CouponAdapter2 couponAdapter;
	private ShopStrAdapter shopAdapter;

	/**
	 * Makes the cache load and the requests run once per fragment instance, even if
	 * onActivityCreated is called again for the same instance.
	 */
	private boolean initialized = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!initialized) {
			initialized = true;
			// These calls touch views, so they depend on onCreateView having already run;
			// onActivityCreated is called after it.
			loadCachedData();
            initBuyArticles();
		}
	}

	public static ShortcutRecommendFragment newInstance() {

		ShortcutRecommendFragment fragment = new ShortcutRecommendFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated only once per instance, so its adapters and visibility state
		// survive when the view is requested again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sc_recm, container,
					false);
			initViews(rootView);
		}
		// A reused rootView may still be attached to its old container, and returning a view that
		// has a parent would make adding it fail, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View view) {
		couponList = view.findViewById(R.id.sc_rem_good_cp);
		tagText = view.findViewById(R.id.tv_tag);
		RelativeLayout couponRLOut = view.findViewById(R.id.sc_rem_good_cp_rl);
		couponWaitLayout = couponRLOut.findViewById(R.id.wait_layout);
		couponProgress = couponRLOut.findViewById(R.id.wait_progress_bar);
		couponWaitText = couponRLOut.findViewById(R.id.wait_textview);
		// Each list stays hidden behind its wait layout until showCoupons or showBuyArticles swaps
		// their visibility.
		couponList.setVisibility(View.GONE);
		couponWaitLayout.setVisibility(View.VISIBLE);

		shopList = view.findViewById(R.id.sc_rem_shp_str);
		RelativeLayout shopRLOut = view.findViewById(R.id.sc_rem_shp_str_rl);
		shopWaitLayout = shopRLOut.findViewById(R.id.wait_layout);
		shopProgress = shopRLOut.findViewById(R.id.wait_progress_bar);
		shopWaitText = shopRLOut.findViewById(R.id.wait_textview);
		shopList.setVisibility(View.GONE);
		shopWaitLayout.setVisibility(View.VISIBLE);

		moreCouponView = view.findViewById(R.id.sc_rem_more);
		moreShopView = view.findViewById(R.id.sc_rem_shp_more);

		moreCouponView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(activity, "view_all", "commend_coupon");
				Intent intent = new Intent(activity, CategoryDetailActivity.class);
				intent.putExtra("cat", 11);
				intent.putExtra("title", activity.getString(R.string.voucher_door));
				activity.startActivity(intent);
			}
		});
		moreShopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(activity, "view_all", "commend_list");
				Intent intent = new Intent(activity, NecessaryBuyListActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Created along with the fragment and reused for every coupon request, including retries; it
	 * reads fragment fields when it runs.
	 */
	private Callback.CommonCallback<CouponsCatResponse> couponCallback = new SimpleCallback<CouponsCatResponse>() {
		@Override
		public void onSuccess(CouponsCatResponse response) {
			handleCouponsResponse(response);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// The retry message and its click handler appear only when no coupons are displayed
			// yet; a failed refresh over cached coupons changes nothing.
			if (couponAdapter == null) {
				showStatus(couponWaitLayout, couponProgress, couponWaitText, "请求有误，请点击重试...", true);
			}
		}

		public void handleCouponsResponse(CouponsCatResponse response) {
			if (response != null && response.isSuccess()) {
				// The section tag comes from the first category; with no categories the current
				// tag text stays as it is.
				if (response.cat.size() > 0) {
					tagText.setText(response.cat.get(0).catName);
				}
				// For an empty result, whatever is already displayed is kept; the no-data message,
				// with no retry, appears only if nothing is displayed.
				if (response.getData() == null || response.getData().size() == 0) {
					if (couponAdapter == null) {
						showStatus(couponWaitLayout, couponProgress, couponWaitText, "暂无数据...", false);
					}
					return;
				}
				List<CouponModel> coupons = new ArrayList<>();
				List<CouponModel> couponsData = response.getData();
				// At most 10 coupons are kept. For example, 25 returned items give the first 10,
				// and 7 items are all copied. This matches the limit of 10 used when the cache is
				// loaded.
				if (couponsData.size() > 10) {
					coupons = couponsData.subList(0, 10);
				}else {
					coupons.addAll(couponsData);
				}
				if (response.cat.size() > 0) {
					PrefsUtils.put("coupon_cache_tag",response.cat.get(0).catName);
				}
				// The capped list is stored as JSON before it is displayed, so it persists under
				// these keys even if display later changes.
				PrefsUtils.put("coupon_cache", "choiceness_cache", AppGlobals.getGson().toJson(coupons));
				showCoupons(coupons);
			}else {
				if (couponAdapter == null) {
					showStatus(couponWaitLayout, couponProgress, couponWaitText, "暂无数据...", false);
				}
			}
		}
	};

	/**
	 * Cached coupons, up to 10, and the cached tag appear at once, and a network request is always
	 * sent afterwards to replace them.
	 */
	private void loadCachedData() {
		List<CouponModel> coupons = AppUtils.getChoicenessCoupons(10);
		tagText.setText(PrefsUtils.get("coupon_cache_tag", ""));
		showCoupons(coupons);

		requestCoupons();
	}

	private void requestCoupons() {
		CouponsCatParams params = new CouponsCatParams("http://api.coupons.example/api.php");
		params.setAction("getLowPrice");
		// Only the first page is requested; this strip does no paging.
		params.page = 1;

		x.http().post(params, couponCallback);
	}

	/**
	 * A null or empty list returns early and leaves the wait layout in place. Otherwise a new
	 * adapter replaces the old one, and a non-null couponAdapter then signals to the error paths
	 * that content is displayed.
	 */
	private void showCoupons(List<CouponModel> coupons) {
		if (coupons == null || coupons.size() == 0) {
			return;
		}
		couponAdapter = new CouponAdapter2(activity, coupons);
		couponList.setAdapter(couponAdapter);
		couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MobclickAgent.onEvent(activity, "coupon_view", "commend");
                // The adapter field is read at click time, so the click follows whichever adapter
                // was installed last.
                UrlOpener.open(activity, couponAdapter.getItems().get(position).getLongurl());
            }
        });
		couponList.setVisibility(View.VISIBLE);
		couponWaitLayout.setVisibility(View.GONE);
	}


	/**
	 * Shared by both strips. It hides the spinner and shows the message. When isResend is true,
	 * tapping the layout brings the spinner back and sends the request again for the strip that
	 * owns that layout.
	 */
	private void showStatus(final RelativeLayout layout, final ProgressBar progressBar, final TextView textView, String message, boolean isResend) {
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		textView.setText(message);
		if (isResend) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					progressBar.setVisibility(View.VISIBLE);
					textView.setText(R.string.loading_wait);
					// A reference comparison picks the request, because the two wait layouts are
					// separate views found inside different containers.
					if (layout == couponWaitLayout) {
						requestCoupons();
					}else if (layout == shopWaitLayout) {
						requestBuyArticles();
					}
				}
			});
		}
	}

    private void initBuyArticles() {
        // An empty or unparsable cache leaves articles null, and showBuyArticles then keeps the
        // wait layout.
        String content_str = PrefsUtils.get("buyarticle_tag", "get_buyarticle_content", "");
		List<BuyArticleModel> articles = null;
		try {
			// The anonymous TypeToken subclass keeps the generic List type, so Gson builds
			// BuyArticleModel elements.
			articles = AppGlobals.getGson().fromJson(content_str, new TypeToken<List<BuyArticleModel>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		showBuyArticles(articles);
        // The default of 0 means the list was never fetched, and DateUtils.isToday reports false
        // for it, which forces a request.
        long timeMi = PrefsUtils.getLong("shortcutData", "sc_rem_shp_article_time", 0L);
		// A list fetched earlier the same day is shown without a request; one fetched on a
		// previous day is shown and then refreshed.
		if (articles == null || !DateUtils.isToday(timeMi)) {
			requestBuyArticles();
		}
    }

	private Callback.CommonCallback<BuyArticleResponse> shopCallback = new SimpleCallback<BuyArticleResponse>() {
		@Override
		public void onSuccess(BuyArticleResponse response) {
			handleShopResponse(response);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (shopAdapter == null) {
				showStatus(shopWaitLayout, shopProgress, shopWaitText, "请求有误，请点击重试...", true);
			}
		}

		public void handleShopResponse(BuyArticleResponse response) {
			if (response != null && response.isSuccess()) {
				List<BuyArticleModel> articles = response.data;
				// The fetch time is stamped so initBuyArticles skips the request until the day
				// changes.
				PrefsUtils.put("shortcutData", "sc_rem_shp_article_time", Long.valueOf(System.currentTimeMillis()));
				PrefsUtils.put("buyarticle_tag",  "get_buyarticle_content", AppGlobals.getGson().toJson(articles));
				showBuyArticles(articles);
			} else if (shopAdapter == null) {
				showStatus(shopWaitLayout, shopProgress, shopWaitText, "暂无数据...", false);
			}
		}
	};

	private void requestBuyArticles() {
		BuyArticleParms params = new BuyArticleParms("http://api.coupons.example/api.php");
		params.setAction("buyArticle");
		params.page = 1;

		x.http().post(params, shopCallback);
	}

	/**
	 * Works like showCoupons: empty input keeps the wait layout, and a non-null shopAdapter marks
	 * the strip as filled for the error paths.
	 */
	private void showBuyArticles(List<BuyArticleModel> articles) {
		if (articles == null || articles.size() == 0) {
			return;
		}
		shopAdapter = new ShopStrAdapter(activity, articles);
		shopList.setAdapter(shopAdapter);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(activity, "list_view", "commend");
                UrlOpener.open(activity, shopAdapter.getItems().get(position).url);
            }
        });
		shopList.setVisibility(View.VISIBLE);
		shopWaitLayout.setVisibility(View.GONE);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();
    }
}
