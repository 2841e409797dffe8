package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The goods screens: the price comparison by brand (PriceRatioLogoParams, PriceRatioListParams; the brands
 * are the platforms the goods are sold on) with its price tags (a good's kind is its category), the
 * promotion classify of EChoicenessActiveActivity and the flash-sale list of PanicBuyingActivity.
 */
class Goods {
    private final DataSet data;

    Goods(DataSet data) {
        this.data = data;
    }

    /** POST API_BASE_URL+goods/phonelogo: code 200 and one brand (brand_id, title, img) per platform. */
    Object brands(Request request) {
        Set<String> platforms = new LinkedHashSet<>();
        for (DataSet.Good good : data.goods) {
            platforms.add(good.platform);
        }
        List<Map<String, Object>> brands = new ArrayList<>();
        for (String platform : platforms) {
            Map<String, Object> brand = new HashMap<>();
            brand.put("brand_id", platform);
            brand.put("title", platform);
            brand.put("img", "http://img.coupons.example/brand/" + brands.size() + ".png");
            brands.add(brand);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 200);
        answer.put("data", brands);
        return answer;
    }

    /** POST API_BASE_URL+goods/getbybrandid brand_id=B&page=N(from 0)&pageSize=S: the goods of brand B, total_count. */
    Object byBrand(Request request) {
        String brand = request.get("brand_id");
        List<DataSet.Good> found = new ArrayList<>();
        for (DataSet.Good good : data.goods) {
            if (good.platform.equals(brand)) {
                found.add(good);
            }
        }
        int size = Math.max(1, request.getInt("pageSize", 10));
        int from = Math.min(found.size(), Math.max(0, request.getInt("page", 0)) * size);
        List<Map<String, Object>> models = new ArrayList<>();
        for (DataSet.Good good : found.subList(from, Math.min(found.size(), from + size))) {
            Map<String, Object> model = new HashMap<>();
            model.put("name", good.title);
            model.put("standards_count", good.labels.size() + 1);
            model.put("shop_count", good.acts.size() + 1);
            model.put("discount", good.couponcount);
            model.put("price", good.price);
            model.put("product_id", good.id);
            model.put("product_img", good.pic);
            model.put("url", good.longurl);
            model.put("kind_id", Integer.parseInt(good.ctype));
            model.put("m", 0);
            models.add(model);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 200);
        answer.put("total_count", found.size());
        answer.put("data", models);
        return answer;
    }

    /** GET API_BASE_URL+goods/gettag?product_type=K: code 200 and the price tag of kind K, "" when it has none. */
    Object tag(Request request) {
        String tag = "";
        for (DataSet.Category category : data.categories) {
            if (category.id.equals(request.get("product_type")) && category.tag != null) {
                tag = category.tag;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 200);
        answer.put("data", tag);
        return answer;
    }

    /** GET .../Promo/cats?act=A: the promotion A and the category its first good is listed under (0 if none). */
    Object promoCats(Request request) {
        String act = request.get("act");
        int cat = 0;
        for (DataSet.Good good : data.goods) {
            if (good.acts.contains(act)) {
                cat = Integer.parseInt(good.ctype);
                break;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("state", true);
        answer.put("act", act);
        answer.put("cat", cat);
        answer.put("catList", new ArrayList<>());
        return answer;
    }

    /**
     * GET .../Promo/index?act=A: the flash-sale items (id, title, image, content, starttime in ms) of promotion
     * A; when no good takes part in A, the cheapest goods of one page. Item i starts i hours from now.
     */
    Object promoIndex(Request request) {
        String act = request.get("act");
        List<DataSet.Good> found = new ArrayList<>();
        for (DataSet.Good good : data.goods) {
            if (good.acts.contains(act)) {
                found.add(good);
            }
        }
        if (found.isEmpty()) {
            found.addAll(data.goods);
            found.sort(Comparator.comparingDouble(good -> good.price));
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> items = new ArrayList<>();
        for (DataSet.Good good : found.subList(0, Math.min(found.size(), data.pageSize))) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", good.id);
            item.put("title", good.title);
            item.put("image", good.pic);
            item.put("content", good.platform + " ¥" + good.price);
            item.put("starttime", now + items.size() * 3600000L);
            items.add(item);
        }
        return items;
    }
}
