/*
 * Keeps a list of order identifiers for each of two kinds in preferences as JSON, and reports how
 * many are stored. saveNewOrders writes the rebate or withdraw list under its own key, and
 * getNewOrderCount reads the same key back and counts the entries. Both methods choose the key
 * from the same boolean, so a count always reflects the last list saved for that kind.
 */
package com.torvovex.helper.utils;

import android.text.TextUtils;

import com.common.cliplib.util.AppGlobals;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 新订单标记：导入完成后新增的返利/可提现订单，返利列表打开时清空
 */
public class FlagUtils {
    public static final String KEY_REBATE_LIST = "import_finish_rebate_list";
    public static final String KEY_WITHDRAW_LIST = "import_finish_withdraw_list";

    /**
     * 后台自动导入订单进行中
     */
    public static boolean isAutoImporting;

    /**
     * A null list is stored as an empty string, which getNewOrderCount reads as zero. An empty
     * list is stored as "[]" and also counts as zero.
     */
    public static void saveNewOrders(boolean isRebate, List<String> orders) {
        PrefsUtils.put(isRebate ? KEY_REBATE_LIST : KEY_WITHDRAW_LIST,
                orders == null ? "" : AppGlobals.getGson().toJson(orders));
    }

    public static int getNewOrderCount(boolean isRebate) {
        String json = PrefsUtils.getString(isRebate ? KEY_REBATE_LIST : KEY_WITHDRAW_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        List<String> orders = AppGlobals.getGson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return orders == null ? 0 : orders.size();
    }
}
