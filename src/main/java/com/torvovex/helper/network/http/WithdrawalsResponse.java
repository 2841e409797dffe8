/*
 * Parsed by ClipJsonRespParser into CommonCodeResponse plus a payload with the withdrawal list,
 * total withdrawn, account and count.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.torvovex.helper.network.data.WithdrawalsListItemModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class WithdrawalsResponse extends CommonCodeResponse{

	/**
	 * Despite its name this holds WithdrawalsListItemModel records; money is a float, so round it
	 * when formatting.
	 */
	public class RebateList {
		/** 返利列表详情*/
		public List<WithdrawalsListItemModel> list;
		/**已提现总额*/
		public float money;
		/**账号*/
		public String account;
		/**提现次数*/
		public int count;
	}
	public RebateList data;
}
