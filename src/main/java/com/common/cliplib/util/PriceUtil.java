/*
 * Computes a commission from a price and turns price text into a compact display string.
 * calcCommission reads a JSON config through PrefsStore.getStringIn under RB_CONFIG_FILE and
 * RB_CONFIG_KEY and parses it with the shared Gson. It then derives two coefficients from lists in
 * that config. formatPrice relies on toFloat to parse its input.
 */
package com.common.cliplib.util;

import android.text.TextUtils;

import com.common.cliplib.network.data.RbConfigModel;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 价格工具类
 */
public class PriceUtil {

    public static final String RB_CONFIG_KEY = "rb_config_key";
    public static final String RB_CONFIG_FILE = "rb_config_file";

    /**
     * Without a stored config the result is price * 0.35, because Gson returns null for the empty
     * default string and the branch below is skipped.
     */
    public static float calcCommission(float price) {
        float commission = price * 0.35f;
        String configStr = PrefsStore.getStringIn(RB_CONFIG_FILE, RB_CONFIG_KEY, "");
        Gson gson = AppGlobals.getGson();
        RbConfigModel rbConfig = gson.fromJson(configStr, RbConfigModel.class);
        if (rbConfig != null) {
            float coe1 = 0.5f;
            // Both lists must be present whenever a config parses, since iterator() is called on
            // them directly.
            List<RbConfigModel.CommissionConfig> commissionConfigs = rbConfig.commissionconfig;
            Iterator<RbConfigModel.CommissionConfig> it = commissionConfigs.iterator();
            while (it.hasNext()) {
                RbConfigModel.CommissionConfig commissionConfig = it.next();
                // The first entry whose inclusive range holds the price sets coe1; if no entry
                // matches, 0.5 stays.
                if (commissionConfig.mincommission <= price && price <= commissionConfig.maxcommission) {
                    coe1 = commissionConfig.proportion;
                    break;
                }
            }

            float coe2 = 0.7f;
            List<RbConfigModel.CommissionRatio> commissionRatios = rbConfig.commission_ratio;
            Iterator<RbConfigModel.CommissionRatio> it2 = commissionRatios.iterator();
            while (it2.hasNext()) {
                RbConfigModel.CommissionRatio commissionRatio = it2.next();
                // Only the entry with level_id 1 counts. For example, coe1 0.4 and coe2 0.7 turn a
                // price of 100 into about 100 * 0.4 * 0.7 = 28.
                if (commissionRatio.level_id == 1) {
                    coe2 = commissionRatio.commission_ratio;
                    break;
                }
            }
            commission = price * coe1 * coe2;
        }
        return commission;
    }

    /**
     * Returns "0" for null, empty or unparseable input. For example, "12.34" gives "12.34", "12.5"
     * gives "12.5" and "12.00" gives "12". A value below 1 keeps its leading zero: "0.5" gives "0.5".
     */
    public static String formatPrice(String original) {
        String result = "0";
        if (!TextUtils.isEmpty(original)) {
            float price = toFloat(original);
            //小数位数
            int cents = ((int) (100 * price)) % 100;
            int lastCentDigit = ((int) (100 * price)) % 10;
            ClipLog.info("price:" + original + ",temp:" + price + ",temp2:" + cents + ",temp3:" + lastCentDigit);
            if (cents > 0) {
                DecimalFormat f = lastCentDigit > 0 ? new DecimalFormat("0.##") : new DecimalFormat("0.#");
                result = f.format(price);
            } else {
                // Digits past the second decimal are ignored, so 7.004 has cents 0 and the cast
                // gives "7".
                result = String.valueOf((int) price);
            }
        }
        return result;
    }

    /**
     * Any parse failure, including null input, returns 0.
     */
    public static float toFloat(String value) {
        float res = .0f;
        try {
            res = Float.valueOf(value);
        } catch (Exception ex) {

        }
        return res;
    }
}
