/*
 * Defines string event ids for tracking text requests, URL requests, and coupon list delivery and
 * push; the class holds only constants.
 */
package com.common.cliplib.util;

/*
 * CliplibApi 类型 事件id
 */
public class TbTrackEvents {
    /**
     * Starts the text request flow whose success and failure ids follow.
     */
    public static final String TEXT_REQUEST = "tb_text_request";

    //读取文本 --> 进入文本隐私模型--> 识别到文本数据--> 请求成功
    public static final String TEXT_REQUEST_SUCCEED = "tb_text_request_succeed";

    //读取文本 --> 进入文本隐私模型--> 识别到文本数据--> 请求失败
    public static final String TEXT_REQUEST_FAIL = "tb_text_request_fail";

    public static final String COUPON_LIST_DL_SUCCEED = "tb_coupon_list_dl_succeed";
    //优惠券推送成功
    public static final String COUPON_LIST_PUSH_SUCCEED = "tb_coupon_list_push_succeed";

    //url请求
    public static final String URL_REQUEST = "tb_url_request";

    //url请求成功
    public static final String URL_REQUEST_SUCCEED = "tb_url_request_succeed";

    //url请求失败
    public static final String URL_REQUEST_FAIL = "tb_url_request_fail";


}
