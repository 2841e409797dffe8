/*
 * Binds red envelope records to day_redenvelopes_item rows. getView only inflates or reuses the
 * row and its holder, and bindItem fills the views from the item at the position. bindItem writes
 * the formatted creation time into two text views and shows one of them, chosen together with the
 * channel label by source, then sets the type label from type.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.ActpackageListItemModel;
import com.torvovex.helper.utils.AppUtils;

import java.util.List;

public class DayRedEnvelopeAdapter extends BaseListAdapter<ActpackageListItemModel> {
	/**
	 * Views of one row, found once at inflation and kept in the row's tag for reuse.
	 */
	private static class ViewHolder {
		// 红包类型
		TextView statusText;
		// 时间
		TextView timeText;
		// 金额
		TextView priceText;
		// 渠道
		TextView channelText;
		// 时间
		TextView timeTwoText;
	}
	/**
	 * 红包列表适配器
	 */
	public DayRedEnvelopeAdapter(Context context, List<ActpackageListItemModel> items) {
		super(context);
		this.items = items;
	}
	@Override
	public void setItems(List<ActpackageListItemModel> items) {
		super.setItems(items);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.day_redenvelopes_item, null);
			holder.statusText = convertView.findViewById(R.id.tv_zt);
			holder.timeText = convertView.findViewById(R.id.tv_time);
			holder.priceText = convertView.findViewById(R.id.tv_price);
			holder.channelText = convertView.findViewById(R.id.tv_channel);
			// 时间
			holder.timeTwoText = convertView.findViewById(R.id.tv_time1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The views are passed one by one, so bindItem can fill any five text views, not only this
		// holder's.
		bindItem(position, holder.timeText, holder.priceText, holder. statusText,
				holder. channelText, holder. timeTwoText);
		return convertView;
	}

	public void bindItem(int position, TextView timeText,
						 TextView priceText, TextView statusText, TextView channelText, TextView timeTwoText) {
		ActpackageListItemModel contentSummaryItem = items.get(position);
		// Both time views get the same text; source decides which of them is visible.
		timeText.setText(AppUtils.formatTimestamp(contentSummaryItem.ctime));
		// cash is inserted into the coupon_price_article_item format string.
		priceText.setText(String.format(context.getString(R.string.coupon_price_article_item),
				contentSummaryItem.cash));
		timeTwoText.setText(AppUtils.formatTimestamp(contentSummaryItem.ctime));
		// 1-APP红包 2-小程序红包
		switch (contentSummaryItem.source){
			// Source 0 hides the channel label and shows the second time view; 1 and 2 show a
			// label and the first time view. Other values leave all three views unchanged.
			case 0:
				channelText.setVisibility(View.GONE);
				timeTwoText.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);
				break;
			case 1:
				channelText.setVisibility(View.VISIBLE);
				channelText.setText("APP红包");
				timeTwoText.setVisibility(View.GONE);
				timeText.setVisibility(View.VISIBLE);
				break;
			case 2:
				channelText.setVisibility(View.VISIBLE);
				channelText.setText("小程序红包");
				timeTwoText.setVisibility(View.GONE);
				timeText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// 1-新人红包，2-惊喜红包,3-每日红包，4-分享红包，5-邀请好友红包，6-新人登录红包,7-分享即得,8-浏览即得, 9-分享APP红包
		switch (contentSummaryItem.type){
			// Types 1 to 9 each set a fixed label; other values leave the status text unchanged.
			case 1:
				statusText.setText("新人红包");
				break;
			case 2:
				statusText.setText("惊喜红包");
				break;
			case 3:
				statusText.setText("每日红包");
				break;
			case 4:
				statusText.setText("分享红包");
				break;
			case 5:
				statusText.setText("邀请好友红包");
				break;
			case 6:
				statusText.setText("新人登录红包");
				break;
			case 7:
				statusText.setText("分享即得红包");
				break;
			case 8:
				statusText.setText("浏览即得红包");
				break;
			case 9:
				statusText.setText("分享APP红包");
				break;
			default:
				break;
		}

	}
}
