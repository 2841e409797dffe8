package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for Baichuan's page show parameters, which no registry here serves.
 */
public class AlibcShowParams {
    private final OpenType openType;
    private final boolean needClose;

    public AlibcShowParams(OpenType openType, boolean needClose) {
        this.openType = openType;
        this.needClose = needClose;
    }
}
