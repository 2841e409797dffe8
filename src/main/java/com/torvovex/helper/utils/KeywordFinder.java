/*
 * Asks the package manager which activities handle a web-search intent that carries the keyword,
 * wraps each match, and launches the intent when at least one match exists.
 */
package com.torvovex.helper.utils;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用系统的搜索打开关键词的搜索结果
 */
public class KeywordFinder {
    /**
     * The package manager's resolve entry for one matching activity.
     */
    public final ResolveInfo resolveInfo;

    private KeywordFinder(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    /**
     * 查找能搜索keyword的应用并用第一个打开；返回找到的应用，没有则为空列表
     */
    public static List<KeywordFinder> findKeywords(Context context, String keyword) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, keyword);
        List<KeywordFinder> result = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            result.add(new KeywordFinder(info));
        }
        // The launch is skipped when nothing matched, because startActivity would throw
        // ActivityNotFoundException. NEW_TASK is added so that a non-activity Context can start
        // it.
        if (!result.isEmpty()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return result;
    }
}
