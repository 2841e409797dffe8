package stubs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The AI chat of the live-coupon screen (AiParams): answers the words sent with the goods whose titles
 * share them.
 */
class Ai {
    private final DataSet data;

    Ai(DataSet data) {
        this.data = data;
    }

    /**
     * GET .../api.php/ai/msg?uuid=U&code=TEXT: state true and msg, the text of the reply: the goods (at most
     * one page) whose title holds a word of TEXT or two characters in a row of it, with price and platform.
     */
    Object msg(Request request) {
        String text = request.get("code").trim();
        List<String> found = new ArrayList<>();
        for (DataSet.Good good : data.goods) {
            if (found.size() < data.pageSize && matches(good.title, text)) {
                found.add(String.format(Locale.ROOT, "%s ¥%.1f（%s）", good.title, good.price, good.platform));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("state", true);
        answer.put("msg", found.isEmpty() ? "没有找到和“" + text + "”有关的优惠，换个说法试试吧"
                : "为你找到这些优惠：\n" + String.join("\n", found));
        return answer;
    }

    private static boolean matches(String title, String text) {
        for (String word : text.split("[\\s\\p{Punct}，。！？、]+")) {
            if (!word.isEmpty() && title.contains(word)) {
                return true;
            }
            for (int i = 0; i + 2 <= word.length(); i++) {
                if (title.contains(word.substring(i, i + 2))) {
                    return true;
                }
            }
        }
        return false;
    }
}
