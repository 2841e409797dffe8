/*
 * Binds rebate order records to rows showing order number, optional item name, time, amount,
 * import channel and a new-order tag. The type and beginTime given at construction decide which
 * amount is shown and which orders count as new, and a stored preference per type can switch the
 * new-order tag off. Views are cached in a ViewHolder on the row's tag.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.coupon.lib.utils.AccessFitUtils;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.RebateListItemModel;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;

import java.util.List;

public class RebateListAdapter extends BaseListAdapter<RebateListItemModel> {
    private int type;
    private long beginTime;
    public RebateListAdapter(Context context, List<RebateListItemModel> items, int type, long beginTime) {
        super(context);
        this.items = items;
        this.type = type;
        this.beginTime = beginTime;
    }

    @Override
    public void setItems(List<RebateListItemModel> items) {
        super.setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.redenvelopes_item, null);
            holder.orderIdText = convertView.findViewById(R.id.tv_orderid);
            holder.priceText = convertView.findViewById(R.id.tv_price);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.channelText = convertView.findViewById(R.id.tv_channerl);
            holder.orderNameText = convertView.findViewById(R.id.tv_ordername);
            holder.newOrderTag = convertView.findViewById(R.id.tv_neworder);
            holder.appTagView = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            LogUtils.info("wh###", "convertView:"+position);
            holder = (ViewHolder) convertView.getTag();
        }

        RebateListItemModel item = items.get(position);
        holder.timeText.setText(item.ctime);
        // An empty item name selects the plain order label and hides the name view; otherwise the
        // other order label is used and the name is shown.
        if (TextUtils.isEmpty(item.item)) {
            holder.orderIdText.setText("订单号："+item.orderid);
            holder.orderNameText.setVisibility(View.GONE);
        } else {
            holder.orderIdText.setText("淘宝订单："+item.orderid);
            holder.orderNameText.setVisibility(View.VISIBLE);
            holder.orderNameText.setText(item.item);
        }

        // Types 10, 3 and 6 hide the amount; its text is filled only for type 1, from money, and
        // type 5, from freeString via AccessFitUtils.formatString2Float.
        if (type == 10 || type == 3 || type == 6) {
            holder.priceText.setVisibility(View.GONE);
        } else {
            holder.priceText.setVisibility(View.VISIBLE);
        }

        if (type == 1) {
            holder.priceText.setText(String.format(context.getString(R.string.coupon_price_article_item),item.money));
        }
        if (type == 5) {
            holder.priceText.setText(String.format(context.getString(R.string.coupon_price_article_item),
                    AccessFitUtils.formatString2Float(item.freeString)));
        }
        // The key is built from type, e.g. type 1 reads "show_order_1". While it is false, its
        // default, the tag follows isNewOrder; when true the tag is hidden. INVISIBLE keeps the
        // tag's space in the layout.
        if (!PrefsUtils.getBoolean("show_order_"+type, false)) {
            if (isNewOrder(item.mtime)) {
                holder.newOrderTag.setVisibility(View.VISIBLE);
            } else {
                holder.newOrderTag.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.newOrderTag.setVisibility(View.INVISIBLE);
        }

        // appid 0 shows the app tag view and hides the channel label; 1 and 2 show the label with
        // their import-source text. Other values change neither view, which keeps its state from
        // the layout or the row's last binding.
        switch (item.appid) {
            case 0:
                holder.channelText.setVisibility(View.GONE);
                holder.appTagView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.appTagView.setVisibility(View.GONE);
                holder.channelText.setVisibility(View.VISIBLE);
                holder.channelText.setText("App导入");
                break;
            case 2:
                holder.appTagView.setVisibility(View.GONE);
                holder.channelText.setVisibility(View.VISIBLE);
                holder.channelText.setText("小程序导入");
                break;
        }

        return convertView;
    }

    /**
     * True only for a non-empty mtime when beginTime is positive and the parsed mtime is strictly
     * later: with beginTime 1000, "1001" is new and "1000" is not. A non-numeric mtime makes
     * Long.parseLong throw NumberFormatException.
     */
    private boolean isNewOrder(String mtime) {
        if (!TextUtils.isEmpty(mtime)) {
            boolean isNewOrder = false;
            String fileName = PrefsUtils.getString("user_id","") + "_order_file";
            long beginTime = this.beginTime;
            long longTime = Long.parseLong(mtime);

            if (beginTime > 0) {
                LogUtils.debug("whTIME", "beginTime:" + beginTime + "longTime:" + longTime);
                if (longTime - beginTime > 0) {
                    isNewOrder = true;
                }
            }

            LogUtils.debug("whTIME", "isNewOrder:" + isNewOrder);
            return isNewOrder;

        }
        return false;
    }


    private static class ViewHolder {
        TextView orderIdText;
        TextView orderNameText;
        TextView priceText;
        TextView timeText;
        TextView channelText;
        View appTagView;
        TextView newOrderTag;
    }
}
