package com.alibaba.baichuan.trade.biz.core.taoke;

/**
 * Stand-in for Baichuan's affiliate (taoke) parameters, which no registry here serves; the callers
 * pass them empty.
 */
public class AlibcTaokeParams {
}
