/*
 * Turns address, price and sales-volume strings into shorter text or numbers, and the parsers
 * return 0 or null instead of throwing. getBestMatchGood uses these helpers to choose one Good
 * from search results by comparing each one's price and sales with the given price and sales text.
 * The other methods copy a stored CouponInfo into a Coupon, or pass a Coupon to the
 * TipViewController singleton. No state is kept between calls.
 */
package com.garnotia.coupon.lib.utils;

import android.text.TextUtils;

import com.garnotia.coupon.lib.network.data.Good;
import com.garnotia.coupon.lib.network.db.CouponInfo;
import com.common.cliplib.AbstractClip;
import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.util.ClipLog;
import com.common.cliplib.util.PrefsStore;
import com.common.cliplib.util.TipViewController;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据处理的一些方法工具类
 * 
 */
public class AccessFitUtils {
	private static final String PRO_HEI_LONG_JIANG = "黑龙江";
	private static final String PRO_NEI_MENG_GU = "内蒙古";

	/**
	 * 将地址处理一下 e.g. (湖南长沙 --> 长沙)。
	 */
	public static String fitAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return null;
		}

		int len = address.length();
		// Strings of three characters or fewer are returned unchanged. Otherwise the leading
		// province is cut, e.g. 湖南长沙 (4 chars) becomes 长沙.
		if (len > 3) {
			if (address.contains(PRO_HEI_LONG_JIANG) || address.contains(PRO_NEI_MENG_GU)) {
				// 黑龙江省虎林市 | 内蒙古自治区呼伦贝尔市
				// 保留地级市名称
				if (len > 4) {
					address = address.substring(3, len);
				}
			} else {
				// 河北省廊坊市
				address = address.substring(2, len);
			}
		}
		return address;
	}

	/**
	 * 价格处理。
	 */
	public static String fitPrice(String price) {
		if (TextUtils.isEmpty(price)) {
			return null;
		}

		// Everything up to and including the first half-width yen sign is dropped. The full-width
		// sign is checked only when there is no half-width one.
		if (price.contains("¥")) {
			int si = price.indexOf("¥");
			ClipLog.warn("si : " + si);
			price = price.substring(si + 1, price.length());
		} else if (price.contains("￥")) {
			int si = price.indexOf("￥");
			ClipLog.warn("si : " + si);
			price = price.substring(si + 1, price.length());
		}

		// A price range keeps its lower bound, so ¥12.5-30 gives 12.5. Text with no dash splits
		// into one element, so the whole remainder is returned.
		String[] arr = price.split("-");
		if (price != null && arr.length != 0) {
			return arr[0];// [0]表示最低价
		} else {
			return price;
		}

	}

	/*
	 * 月销数据处理，{@param isCommon}是否要处理淘宝同款的数据
	 */
	public static int fitMouthSale(String volume, boolean isCommon) {
		if (TextUtils.isEmpty(volume)) {
			return 0;
		}

		// The pattern depends on the input. Common mode takes the digits right after 月销, the other
		// mode takes the text up to 笔, and the N件已售 form overrides both.
		String regex = "月销([0-9]*)";

		if (!isCommon) {
			regex = "月销(.*?)笔";
		}

		if (volume.contains("件已售")) {
			// 如果是735件已售，这样的格式
			regex = "(.*?)件已售";
		}

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(volume);

		String mouthSale = null;
		try {
			while (matcher.find()) {
				mouthSale = matcher.group(1);
			}
			ClipLog.warn("mouthSale : " + mouthSale);
			// Only the last match's group is kept, and after trimming it must be all digits, so
			// 1.2万 gives 0. An empty capture also passes, and formatString2Int turns it into 0.
			// For example, 月销123笔 with isCommon false returns 123.
			if (mouthSale != null && mouthSale.trim().matches("^[0-9]*$")) {
				return formatString2Int(mouthSale.trim());
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 价格转换成Float型{@see #fitPrice(String)}。
	 */
	public static float fitPriceToFloat(String price) {
		if (TextUtils.isEmpty(price)) {
			return 0;
		}

		// Uses the same yen and lower-bound rules as fitPrice, then parses to float. ¥9.9-19.9
		// gives 9.9f, and text that can't be parsed gives 0.
		if (price.contains("¥")) {
			int si = price.indexOf("¥");
			ClipLog.warn("si : " + si);
			price = price.substring(si + 1, price.length());
		} else if (price.contains("￥")) {
			int si = price.indexOf("￥");
			ClipLog.warn("si : " + si);
			price = price.substring(si + 1, price.length());
		}

		String[] arr = price.split("-");
		if (price != null && arr.length != 0) {
			return formatString2Float(arr[0]);// [0]表示最低价
		} else {
			return formatString2Float(price);
		}
	}

	/**
	 * 获取search宝贝中价格。
	 */
	public static float fitSearchPrice(String reservePrice) {
		return formatString2Float(reservePrice);
	}

	/**
	 * 获取搜索校验月销量。
	 */
	public static int fitSearchMouthSale(String volume) {
		return formatString2Int(volume);
	}

	/**
	 * Any parsing exception is caught, so null, empty, non-numeric or out-of-range input returns
	 * 0.
	 */
	public static int formatString2Int(String data) {
		int convertData;
		try {
			convertData = Integer.valueOf(data);
		} catch (Exception e) {
			convertData = 0;
		}
		return convertData;
	}

	public static float formatString2Float(String data) {
		float convertData;
		try {
			convertData = Float.valueOf(data);
		} catch (Exception e) {
			convertData = 0;
		}
		return convertData;
	}

	/**
	 * Ampersands and slashes become spaces. A null title makes contains throw, which is caught,
	 * and null is returned.
	 */
	public static String fitSearchTitle(String title) {
		try {
			if (title.contains("&")) {
				title = title.replace("&", " ");
			}
		} catch (Throwable e) {
			return title;
		}
		
		try {
			if (title.contains("/")) {
				title = title.replace("/", " ");
			}
		} catch (Throwable e) {
		}
		return title;
	}

	/**
	 * <pre>
	 * 根据一系列的权重值去确定最匹配的一条数据,权重指数：
	 * 1、类型是天猫(user_type=1) 
	 * 2、标题与关键词相匹配
	 * 3、价格匹配
	 * 4、月销量匹配
	 * </pre>
	 */
	public static Good getBestMatchGood(List<Good> goodsList, String title, String price, String mouthSale,
			boolean isCommon) {
		Good curgoodInfo;
		// A null or empty list gives null, and a single good is returned without any filtering.
		if (goodsList == null || goodsList.size() == 0) {
			return null;
		}

		if (goodsList.size() == 1) {
			return goodsList.get(0);
		}
		// 从第一条数据开始进行比较确定
		curgoodInfo = goodsList.get(0);
		// The loop starts at index 0, so the first good is compared with itself, and the strict
		// sales test stops it from replacing itself. If no good passes the filters, the first good
		// is returned even though it fails them.
		for (int i = 0; i < goodsList.size(); i++) {
			Good goodInfo = goodsList.get(i);
			ClipLog.warn("Goood : " + goodInfo.toString());
			if (isCommon && goodInfo.user_type != 1) {
				continue;
			}
			if (!goodInfo.title.contains(title)) {
				continue;
			}
			// A candidate that passes the title filter always replaces a current best that
			// doesn't, with no price or sales comparison.
			if (!curgoodInfo.title.contains(title)) {
				curgoodInfo = goodInfo;
				continue;
			}

			float fitPriceToFloat = fitPriceToFloat(price);
			int fitMouthSale = fitMouthSale(mouthSale, isCommon);

			float fitSearchPrice1 = fitSearchPrice(goodInfo.reserve_price);
			float fitSearchPrice2 = fitSearchPrice(curgoodInfo.reserve_price);

			int fitSearchMouthSale1 = fitSearchMouthSale(goodInfo.volume);
			int fitSearchMouthSale2 = fitSearchMouthSale(curgoodInfo.volume);

			ClipLog.warn("获取的价格 : " + fitPriceToFloat + ",月销 : " + fitMouthSale + ",比较的价格 : " + fitSearchPrice1
					+ ",当前最佳的价格 : " + fitSearchPrice2 + ",比较的月销 : " + fitSearchMouthSale1 + ",当前最佳的月销 : "
					+ fitSearchMouthSale2);

			// To replace the current best, a candidate needs a price at least as close and sales
			// strictly closer. Example: target 10.0 and 100 sales, current best 12.0/80, candidate
			// 11.0/95. Since 1 <= 2 and 5 < 20, the candidate wins.
			if (Math.abs(fitSearchPrice1 - fitPriceToFloat) <= Math.abs(fitSearchPrice2 - fitPriceToFloat)
					&& Math.abs(fitSearchMouthSale1 - fitMouthSale) < Math.abs(fitSearchMouthSale2 - fitMouthSale)) {
				curgoodInfo = goodInfo;
			}
		}

		return curgoodInfo;
	}

	public static Coupon coupon2Info(CouponInfo autoAnsResult) {
		Coupon info = new Coupon();
		info.setTitle(autoAnsResult.getTitle());
		info.setLongurl(autoAnsResult.getLongUrl());
		info.setPic(autoAnsResult.getPicUrl());
		info.setItemId(autoAnsResult.getItemId());
		info.commission = autoAnsResult.getCommission();
		info.ulanprice = autoAnsResult.getUlanpricce();
		return info;
	}

	/**
	 * A null coupon does nothing. The coupon is first set on the TipViewController singleton. Then
	 * the auto_open preference, which defaults to true, decides whether its long URL goes to
	 * doWorkForUrl or showSearchCouponOver is called instead.
	 */
	public static void startCouponActivity(AbstractClip clip, Coupon coOrGood, TipViewController.APP_TYPE appType) {
		if (coOrGood != null) {
			// 是优惠券
			String url = coOrGood.getLongurl();
			TipViewController.getInstance(clip).setCoupon(coOrGood);
			ClipLog.debug(
					"startCouponActivity " + PrefsStore.getBoolean("auto_open", true) + " ulanprice " + coOrGood.ulanprice);
			// 自动打开
			if (PrefsStore.getBoolean("auto_open", true)) {
				TipViewController.getInstance(clip).doWorkForUrl(url, appType);
			} else {
				TipViewController.getInstance(clip).showSearchCouponOver(coOrGood, appType);
			}
		}
	}

	/**
	 * Returns a boxed Long, and 0L whenever parsing fails, including for null input.
	 */
	public static Long formatString2Long(String data) {
		Long convertData;
		try {
			convertData = Long.valueOf(data);
		} catch (Exception e) {
			convertData = 0L;
		}
		return convertData;
	}

}
