/*
 * Parses the red envelope history reply with ClipJsonRespParser into a payload of account totals
 * plus a list of history entries; entries can also be built directly through their four-argument
 * constructor.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.ClipJsonRespParser;
import com.common.cliplib.network.http.CommonCodeResponse;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ClipJsonRespParser.class)
public class RedPackageHisListRes extends CommonCodeResponse{
	public class RedPackageHisListModel implements Serializable{
		public String account;
		public int read_count;
		public int share_count;
		public String num;
		public String money;
		
		public int friend;
		public List<RedPackageHisModel> list;
	}
	
	/**
	 * Static nested, unlike the payload class, so entries can be created without an enclosing
	 * response instance.
	 */
	public static class RedPackageHisModel implements Serializable{
		public int id;
		public int type_name;
		public String ctime;
		public String cash;
		public int status;
		public String app_id;
		public String code;
		public int type;
		/**
		 * Sets only ctime, cash, status and type_name; id, app_id, code and type keep their
		 * defaults of 0 or null.
		 */
		public RedPackageHisModel(String ctime, String cash, int status,
				int type_name) {
			super();
			this.ctime = ctime;
			this.cash = cash;
			this.status = status;
			this.type_name = type_name;
		}
	}
	
	public RedPackageHisListModel data;
}
