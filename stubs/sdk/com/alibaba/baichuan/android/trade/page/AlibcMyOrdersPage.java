package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for Baichuan's "my orders" page, which no registry here serves: Taobao's mobile order
 * list (the callers ask for all orders).
 */
public class AlibcMyOrdersPage extends AlibcBasePage {
    private final int status;
    private final boolean allOrders;

    public AlibcMyOrdersPage(int status, boolean allOrders) {
        this.status = status;
        this.allOrders = allOrders;
    }

    @Override
    public String getUrl() {
        // Ignores status; Baichuan opens the tab it names.
        return "https://h5.m.taobao.com/mlapp/olist.html";
    }
}
