package com.torvovex.helper.network.data;

/**
 * 提现返利的列表项model
 */

public class WithdrawalsListItemModel {

    /**
     * id : xxx		提现ID
     * money : xxx		提现金额
     * ctime : xxx		提现时间
     * account : xxx		提现账户
     * state : xxx		提现状态
     * weixinpaycode : xxx		提现校验码
     * wechat_robot_vid : xxx	预估到账的时间
     * pay_id : xxx            提现的pay_id
     */

    public String id;
    /**
     * Only money is numeric; state and the other fields stay strings as received.
     */
    public float money;
    public String ctime;
    public String account;
    public String state;
    public String weixinpaycode;
    public String wechat_robot_vid;
    public String pay_id;
}
