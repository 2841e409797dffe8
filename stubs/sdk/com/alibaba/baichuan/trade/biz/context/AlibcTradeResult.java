package com.alibaba.baichuan.trade.biz.context;

/**
 * Stand-in for Baichuan's trade result, which no registry here serves.
 */
public class AlibcTradeResult {
}
