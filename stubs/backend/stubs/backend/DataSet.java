package stubs.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The goods, coupons, ads and app builds the stand-in serves, as data.json holds them. */
public class DataSet {
    /** The user's share of a commission as rebate: the rate PriceUtil.calcCommission takes without a rebate config. */
    static final float REBATE_SHARE = 0.35f;

    public static class Good {
        public int id;
        public String itemid;
        /** The 11 letters and digits of the good's shop password (kouling), for the goods that have one. */
        public String kouling;
        public String title;
        /** The category id the good is listed under. */
        public String ctype;
        /** The price after the coupon, the price before it, and the coupon's value. */
        public float price;
        public float oldprice;
        public float couponcount;
        /** The shop's commission on the good in yuan; of it the user gets rebate_price, and pays last_price. */
        public float commission;
        public float rebate_price;
        public float last_price;
        public String pic;
        public String longurl;
        /** The good's detail page, which the coupon detail screen shows. */
        public String h5;
        public String platform;
        public List<String> labels = new ArrayList<>();
        /** The promotions (act) the good takes part in. */
        public List<String> acts = new ArrayList<>();
    }

    /** A category, with the price tag (goods/gettag) of its goods if they have one. */
    public static class Category {
        public String id;
        public String tag;
    }

    /** The newest build of an app package, which the update check offers. */
    public static class Apk {
        public String pkg;
        public String version;
        public String url;
    }

    public static class Ad {
        public String place;
        public String title;
        public String description;
        public String link;
        public String img;
    }

    public int pageSize;
    public List<Category> categories = new ArrayList<>();
    public List<Good> goods = new ArrayList<>();
    public List<Apk> apks = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();

    public static DataSet load(String file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            DataSet set = new Gson().fromJson(reader, DataSet.class);
            for (Good good : set.goods) {
                good.h5 = "http://m.coupons.example/detail?itemId=" + good.itemid;
                good.rebate_price = Math.round(good.commission * REBATE_SHARE * 100) / 100f;
                good.last_price = Math.round((good.price - good.rebate_price) * 100) / 100f;
            }
            return set;
        }
    }
}
