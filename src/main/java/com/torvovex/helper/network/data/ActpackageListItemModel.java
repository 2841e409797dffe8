package com.torvovex.helper.network.data;

/**
 * 提现返利列表的item的model
 */

public class ActpackageListItemModel {



    /**
     * 类型
     */
    public int type;

    /**
     * 时间
     */
    public String ctime;

    /**
     * 金额
     */
    public float cash;

    /**
     * 来源
     */
    public int  source;
}
