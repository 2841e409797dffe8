/*
 * Binds red-envelope history records to rows with a time, a name looked up from the record's type
 * code, and either the cash amount or a button, depending on status. The button reports an
 * analytics event and opens EventRedPackageDialogActivity for the record's code. Views are cached
 * in a ViewHolder on the row's tag.
 */
package com.torvovex.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.EventRedPackageDialogActivity;
import com.torvovex.helper.network.http.RedPackageHisListRes;
import com.torvovex.helper.utils.LogUtils;

import java.util.List;

public class RedPackageHisAdapter  extends BaseListAdapter<RedPackageHisListRes.RedPackageHisModel> {

    public RedPackageHisAdapter(Context context, List<RedPackageHisListRes.RedPackageHisModel> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.red_package_his_list_item, null);
            holder.timeText = convertView.findViewById(R.id.time);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.priceText = convertView.findViewById(R.id.price);
            holder.goToRedButton = convertView.findViewById(R.id.go_to_red_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RedPackageHisListRes.RedPackageHisModel model = items.get(position);
        // Status 0 shows the button and hides the amount; any other status hides the button and
        // formats cash into the amount text.
        if (model.status == 0) {
            holder.goToRedButton.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.GONE);
        } else {
            holder.goToRedButton.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(String.format(context.getResources().getString(R.string.red_package_his_iten_price), model.cash));
        }
        // Set on every bind, also where the button is hidden, so a recycled row opens the dialog
        // for its current record's code.
        holder.goToRedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "invitefriend_historyredbag");
                // The dialog texts are fixed strings; only model.code varies with the record.
                EventRedPackageDialogActivity.start(context,
                        "邀请成功\n获得1个现金红包",
                        "成功邀请1位好友\n下载并登录app",
                        5,model.code,0,"邀请成功，获得1个现金红包");
            }
        });

        holder.timeText.setText(model.ctime);
        holder.nameText.setText(getRpName(model.type_name));
        return convertView;
    }

    /**
     * Maps share codes 701 to 705 and browse codes 801 to 804 to fixed labels, e.g. 704 gives the
     * successful-invitation label; any other code yields an empty name. Logs on each call.
     */
    private String getRpName(int type) {
        String name = "";
        LogUtils.info("getRpName ");
        switch (type) {
            case 701:
                name = "分享优惠券红包";
                break;
            case 702:
                name = "分享清单红包";
                break;
            case 703:
                name = "分享APP红包";
                break;
            case 704:
                name = "成功邀请红包";
                break;
            case 705:
                name = "分享今日新低";
                break;
            case 801:
                name = "浏览优惠券红包";
                break;
            case 802:
                name = "浏览清单红包";
                break;
            case 803:
                name = "浏览比价商品红包";
                break;
            case 804:
                name = "浏览今日新低";
                break;
        }
        return name;
    }

    @Override
    public void setItems(List<RedPackageHisListRes.RedPackageHisModel> items) {
        super.setItems(items);
    }

    private static class ViewHolder {
        TextView timeText;
        TextView nameText;
        TextView priceText;
        TextView goToRedButton;
    }
}
