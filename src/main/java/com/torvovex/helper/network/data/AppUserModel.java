package com.torvovex.helper.network.data;

/**
 * The minimum and maximum withdrawal amounts default to 10 and 20 unless the parsed data sets
 * them.
 */
public class AppUserModel {

    //累计收益
    public float party_money_sum;
    //返利中的金额
    public float rebate_money_sum;
    //已提现金额
    public float rebate_cashed_money_sum;
    //用户状态
    public int user_state;
    //异常状态
    public int exception_state;
    //冻结状态
    public int frozon_state;
    //可提现金额
    public float user_cashed_money;
    //处于审核中的正在预计提现的金额
    public float user_estimated_money;
    //已兑换的红包的金额
    public float user_get_money;
    //余额
    public float user_income_money;
    //兑换红包的类型
    public int lastpay;
    //兑换红包的次数
    public int pay_count;
    //头名称昵称
    public String wxname;

    //最小可提现金额
    public float min_draw_cash_money=10;
    //最大可提现金额
    public float max_draw_cash_money=20;


//    收款微信号
    public String weixinnamber;
    //    收款二维码图片
    public String weixinqrcodeimg;
//    机器人微信收款是否有异常
    public int weixinerror;
//  robot的卡片是否绑定了
    public int bindweixinis;
//   是否绑定了微信小程序
    public int bindsmallprogram;
//    手机号码
    public String phone_number;
//    被记录次数
    public int recorded_number;

}
