/*
 * Maps the rebate detail reply, parsed by ClipJsonRespParser as the xUtils annotation declares,
 * onto CommonCodeResponse plus a nested payload holding the item list, account, record count and
 * two user money totals.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.torvovex.helper.network.data.RebateListItemModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 返利详情接口
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class RebateListResponse extends CommonCodeResponse {

    public class RebateListData {

        /** 返利列表详情 */
        public List<RebateListItemModel> list;

        /** 账户 */
        public String account;

        /** 总笔数 */
        public int count;

        /**
         * Held as float, so a value such as 0.1 is stored only approximately; round when
         * formatting it.
         */
        public float user_income_money;

        public float user_cashed_money;

    }

    public RebateListData data;
}
