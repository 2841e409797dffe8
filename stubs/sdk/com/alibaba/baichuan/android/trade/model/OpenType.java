package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for Baichuan's ways of opening a page, which no registry here serves: H5 opens it as a
 * web page.
 */
public enum OpenType {
    H5
}
