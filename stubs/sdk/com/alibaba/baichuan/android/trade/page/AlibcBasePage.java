package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for Baichuan's Taobao page, which no registry here serves: a page is its web address.
 */
public abstract class AlibcBasePage {

    public abstract String getUrl();
}
