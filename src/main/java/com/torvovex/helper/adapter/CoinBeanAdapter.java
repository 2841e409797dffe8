/*
 * Binds coin and bean check-in records to coin_bean_item rows: a fixed title chosen by platform,
 * the amount with a plus sign, the creation time text, and a divider hidden on the last row.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.http.CoinAndBeanListResponse;

import java.util.List;

/**
 * 类描述：金币京豆记录适配器<br>
 */
public class CoinBeanAdapter extends BaseListAdapter<CoinAndBeanListResponse.CoinAndBeanModel> {

	/**
	 * Views of one row, found once at inflation and kept in the row's tag for reuse.
	 */
	private static class ViewHolder {

		// 标题
		TextView titleText;

		// 数量
		TextView numText;
		// 时间
		TextView timeText;

		TextView dividerView;
	}

	public CoinBeanAdapter(Context context, List<CoinAndBeanListResponse.CoinAndBeanModel> items) {
		super(context);
		this.items = items;
	}

	@Override
	public void setItems(List<CoinAndBeanListResponse.CoinAndBeanModel> items) {
		super.setItems(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = getInflater().inflate(R.layout.coin_bean_item, null);
			//标题
			holder.titleText = convertView
					.findViewById(R.id.tv_title);

			holder.numText = convertView.findViewById(R.id.tv_num);
			// 时间
			holder.timeText = convertView.findViewById(R.id.tv_time);

			// The divider is held as a TextView, so the layout view with id divier must be a
			// TextView or the lookup fails.
			holder.dividerView = convertView.findViewById(R.id.divier);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 取出当前位置的记录
		CoinAndBeanListResponse.CoinAndBeanModel item = items.get(position);
		// Platform 1 and 2 each select a fixed title; no other value sets the title.
		if (item.platform == 1) {
			holder.titleText.setText("日常签到领取淘金币");
		}

		if (item.platform == 2) {
			holder.titleText.setText("日常签到领取京豆");
		}

		// A num of 20 shows as +20.
		holder.numText.setText("+" + item.num);

		holder.timeText.setText(item.create_time);

		// The divider only separates rows: with 5 items, position 4 hides it and positions 0 to 3
		// show it. Both branches set visibility because rows are recycled.
		if (position == items.size() - 1) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
