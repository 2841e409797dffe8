package stubs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The coupon lists of CouponListFragment (CouponParams, NewCouponParms: by category, promotion, label,
 * keyword and page) and the product lookup of TipViewController (GetBoutiqueGoodParams).
 */
class Coupons {
    /** The page size of the coupon lists, CouponListFragment.PAGE_SIZE, which works out the last page from it. */
    private static final int PAGE_SIZE = 20;

    private final DataSet data;

    Coupons(DataSet data) {
        this.data = data;
    }

    /** GET .../index/recommend/index?cat=ID&page=N: the goods of category ID. */
    Object recommend(Request request) {
        List<DataSet.Good> found = new ArrayList<>();
        for (DataSet.Good good : data.goods) {
            if (good.ctype.equals(request.get("cat"))) {
                found.add(good);
            }
        }
        return page(found, request);
    }

    /** GET .../index/recommend/new_index?cat=ACT&label=L&page=N: the goods of category or promotion ACT with label L. */
    Object newIndex(Request request) {
        String act = request.get("cat");
        String label = request.get("label");
        List<DataSet.Good> found = new ArrayList<>();
        for (DataSet.Good good : data.goods) {
            if ((good.ctype.equals(act) || good.acts.contains(act)) && (label.isEmpty() || good.labels.contains(label))) {
                found.add(good);
            }
        }
        return page(found, request);
    }

    /** GET .../index/index/search[?cat=ID]&keyword=K[&act=A]&page=N: the goods whose title holds K. */
    Object search(Request request) {
        int cat = request.getInt("cat", 0);
        String act = request.get("act");
        String keyword = request.get("keyword").trim();
        List<DataSet.Good> found = new ArrayList<>();
        for (DataSet.Good good : data.goods) {
            if ((cat == 0 || good.ctype.equals(String.valueOf(cat)))
                    && (act.isEmpty() || good.ctype.equals(act) || good.acts.contains(act))
                    && good.title.contains(keyword)) {
                found.add(good);
            }
        }
        return page(found, request);
    }

    /**
     * One page of the goods found: state, total (the number of goods found) and data. Past the last page
     * state is false, which CouponListFragment takes as the end of the list or category.
     */
    private Object page(List<DataSet.Good> found, Request request) {
        int size = PAGE_SIZE;
        int page = Math.max(1, request.getInt("page", 1));
        int from = Math.min(found.size(), (page - 1) * size);
        Map<String, Object> answer = new HashMap<>();
        answer.put("state", from < found.size());
        answer.put("total", found.size());
        answer.put("data", found.subList(from, Math.min(found.size(), from + size)));
        return answer;
    }

    /**
     * GET .../index/Index/getProductByInput?str=TEXT: the good whose title best matches a copied text, when
     * at least half of the title's characters occur in it.
     */
    Object productByInput(Request request) {
        String text = request.get("str");
        DataSet.Good best = null;
        int bestScore = 0;
        for (DataSet.Good good : data.goods) {
            Set<Character> chars = new HashSet<>();
            for (char c : good.title.toCharArray()) {
                chars.add(c);
            }
            int score = 0;
            for (char c : chars) {
                if (text.indexOf(c) >= 0) {
                    score++;
                }
            }
            if (score * 2 >= chars.size() && score > bestScore) {
                best = good;
                bestScore = score;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("state", best != null);
        if (best != null) {
            Map<String, Object> product = new HashMap<>();
            product.put("name", best.title);
            product.put("platform", best.platform);
            product.put("price", String.valueOf(best.price));
            product.put("url", best.longurl);
            product.put("img", best.pic);
            answer.put("data", product);
        }
        return answer;
    }
}
