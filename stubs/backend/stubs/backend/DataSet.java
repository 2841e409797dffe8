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

/** The goods, coupons and ads the stand-in serves, as data.json holds them. */
public class DataSet {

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
        public String pic;
        public String longurl;
        /** The good's detail page, which the coupon detail screen shows. */
        public String h5;
        public String platform;
        public List<String> labels = new ArrayList<>();
        /** The promotions (act) the good takes part in. */
        public List<String> acts = new ArrayList<>();
    }

    public static class Ad {
        public String place;
        public String title;
        public String description;
        public String link;
        public String img;
    }

    public int pageSize;
    public List<Good> goods = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();

    public static DataSet load(String file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            DataSet set = new Gson().fromJson(reader, DataSet.class);
            for (Good good : set.goods) {
                good.h5 = "http://m.coupons.example/detail?itemId=" + good.itemid;
            }
            return set;
        }
    }
}
