/*
 * Fetches a list of codes from the server once per call. Depending on the flags, it persists the
 * raw array and copies the first code to the clipboard. The lazily created singleton holds no
 * state, and all work happens in the asynchronous success callback, so the method returns before
 * anything is saved or copied.
 */
package com.torvovex.helper.utils;

import android.text.TextUtils;

import com.common.cliplib.util.AppGlobals;
import com.common.cliplib.util.ClipboardUtil;
import com.torvovex.helper.network.http.ZhikoulingParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 支付宝直口令：从服务器获取后保存到"Zhikouling"文件的zklData，供支付红包(AppUtils.showZhikouling)使用
 */
public class ZhikoulingManager {
    private static ZhikoulingManager instance;

    public static synchronized ZhikoulingManager getInstance() {
        if (instance == null) {
            instance = new ZhikoulingManager();
        }
        return instance;
    }

    /**
     * @param text    与口令比对的文本，为null时任何口令都算匹配
     * @param refresh 是否从服务器获取口令
     * @param save    是否保存获取到的口令
     * @param copy    匹配时是否把口令复制到剪贴板
     */
    public void copyKoulingIfMatched(final String text, boolean refresh, final boolean save, final boolean copy) {
        // With refresh false the call does nothing at all, so save and copy have no effect without
        // a fetch.
        if (!refresh) {
            return;
        }
        x.http().get(new ZhikoulingParams(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray list = new JSONObject(result).optJSONArray("data");
                    // A missing or empty data array leaves any previously saved list untouched.
                    if (list == null || list.length() == 0) {
                        return;
                    }
                    if (save) {
                        PrefsUtils.putToFile("Zhikouling", "zklData", list.toString());
                    }
                    // Only the first entry's data field is used. With text "xx ABC yy" and code
                    // "ABC" the code is copied, and a null text copies any non-empty code.
                    String kouling = list.getJSONObject(0).optString("data");
                    if (copy && !TextUtils.isEmpty(kouling) && (text == null || text.contains(kouling))) {
                        ClipboardUtil.copyText(AppGlobals.getContext(), kouling);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
