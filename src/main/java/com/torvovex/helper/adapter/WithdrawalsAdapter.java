/*
 * Fills withdrawal history rows with the formatted amount, the time string as given, and a status
 * label. The three text views of each inflated row are cached in a ViewHolder kept in the view's
 * tag, so recycled rows skip the lookups.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.network.data.WithdrawalsListItemModel;

import java.util.List;

/**
 * 提现记录列表：每行是金额、时间和提现状态。
 */
public class WithdrawalsAdapter extends BaseListAdapter<WithdrawalsListItemModel> {

    /**
     * The one-argument super constructor is used, and the caller's list is then assigned to items.
     * The adapter therefore keeps that same list instance and sees later changes made to it.
     */
    public WithdrawalsAdapter(Context context, List<WithdrawalsListItemModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.withdrawals_item, null);
            holder.moneyText = convertView.findViewById(R.id.tv_money);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.stateText = convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WithdrawalsListItemModel item = items.get(position);
        holder.moneyText.setText(String.format(context.getString(R.string.coupon_price_article_item), item.money));
        holder.timeText.setText(item.ctime);
        // 状态 1-已到账 0-提现中，其他为提现失败
        if ("1".equals(item.state)) {
            holder.stateText.setText("已到账");
        } else if ("0".equals(item.state)) {
            holder.stateText.setText("提现中");
        } else {
            holder.stateText.setText("提现失败");
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView moneyText;
        TextView timeText;
        TextView stateText;
    }
}
