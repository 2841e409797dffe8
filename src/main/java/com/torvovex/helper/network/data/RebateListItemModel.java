/*
 * Rebate order row with its times, order id, amount, state and two free-form strings.
 */
package com.torvovex.helper.network.data;

public class RebateListItemModel {

    public String ctime;//下单时间
    public String mtime;
    public String orderid;//订单ID
    public float money;//返利金额
    public int appid;//订单状态
    public String freeString;

    public String item;
}
