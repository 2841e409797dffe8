/*
 * Extends EncryptCommonParams with string fields describing one product and the user; the
 * constructor forwards the url.
 */
package com.torvovex.helper.network.http;

/**
 * 降价提醒上报
 */
public class SubPriceNotiParams extends EncryptCommonParams {
	public String accid;//用户id
	public String id;
	public String type;//订单类型
	public String jgRegId;// 推送id
	public String title;//商品名
	public String price;//商品现价
	public String pic;//商品图
	public String longurl;//进入详情的url
	public String uuid;
	public SubPriceNotiParams(String url) {
		super(url);
	}
	
	/**
	 * Joins the fields into newline-separated name:value pairs; uuid is left out, and a null field
	 * prints as null, e.g. id:null.
	 */
	public String getString() {
		return "id:"+id+"\n" + " type:"+type+"\n" + " jgRegId:"+jgRegId+"\n" + " accid:"+accid+"\n"
		+ " title:"+title+"\n" + " pic:"+pic+"\n" + " price:"+price+"\n" + " longurl:"+longurl;
	}

}
