/*
 * Handles JPush SDK broadcasts: onReceive logs each intent with its extras, then branches on the
 * action string. Custom messages are decrypted and parsed as JSON. By msgtype, they are either
 * stored through CouponDbHelper or turned into local notifications through NotificationUtils2.
 * Received notifications are checked against their EXTRA JSON and cancelled when invalid. Opened
 * notifications launch their nurl link in a way chosen by ntype. Each helper reads only the bundle
 * of the current broadcast, so no state is shared between calls.
 */
package com.torvovex.helper.Jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.common.cliplib.util.CouponUtil;
import com.common.cliplib.util.RsaUtil;
import com.common.cliplib.util.SignUtil;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.BoutiquePriceDetailActivity;
import com.torvovex.helper.activity.WebViewActivity;
import com.torvovex.helper.activity.CouponsDetailActivity;
import com.torvovex.helper.activity.NecessaryBuyListDetailActivity;
import com.torvovex.helper.db.CouponDbHelper;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.LiveCouponModel;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NotificationUtils2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获消息
 */
public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG-Example";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch runs inside one try, so an exception from any helper, including
        // bundleToString, is only logged and never escapes the receiver.
        try {
            Bundle bundle = intent.getExtras();
            // If bundleToString throws, control jumps to the catch below and none of the action
            // branches run for this intent.
            JpushLogger.info(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged here and is not stored.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                JpushLogger.info(TAG, "[JpushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                JpushLogger.info(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                JpushLogger.info(TAG, "[JpushReceiver] 接收到推送下来的通知");
                // Bundle.getInt yields 0 when the key is absent, and this same id is what gets
                // cancelled below.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                JpushLogger.info(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                //消息不合法时清除这条通知
                if (!isValidNotification(context, bundle)) {
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifactionId);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                JpushLogger.info(TAG, "[JpushReceiver] 用户点击打开了通知");
                //打开通知中携带的链接
                openNotification(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                JpushLogger.info(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The flag defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                JpushLogger.warn(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action is only logged.
                JpushLogger.info(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            JpushLogger.error(TAG, "[JpushReceiver] onReceive error: " + e);
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String bundleToString(Bundle bundle) {
        // Builds one line per key. The int and boolean extras use their typed getters, because
        // getString returns null for keys that hold non-String values.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds nothing to the string, not even its key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    JpushLogger.debug(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each JSON member becomes its own line under the outer EXTRA key. For
                    // example, {"nurl":"u","ntype":1} gives the lines [nurl - u] and [ntype - 1].
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // When EXTRA is not valid JSON it is left out of the string, but the other
                    // keys still appear.
                    JpushLogger.error(TAG, "Get message extra JSON error!");
                }

            } else {
                // All other keys are read as Strings, so any non-String value prints as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理客户自定义的消息
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // The body is decrypted before any JSON parsing. An empty or missing body makes this
        // method do nothing.
        String msgJson = bundle.getString("cn.jpush.android.MESSAGE");
        if (!TextUtils.isEmpty(msgJson)) {
            // RsaUtil.decryptByPublicKey turns the body into JSON text using the embedded key
            // string. An empty result skips all handling below.
            String decrypted = RsaUtil.decryptByPublicKey(msgJson,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcMKxkfRQFOu4VlCaoFjpmkp9SwEwCpGwPUhvLKdYmgVyTd2PkEYz7L3Tos2ILOKTNToLVWg2hAk8Xj2p6moTP59IDsrty1ujwfXti/ZuuiC/GwkwueyqhPdLenxOWhiq5fQayPL85R7ht0LyvFY3z69hJnKx/MbDt4UR8EFzWgwIDAQAB");
            LogUtils.log(decrypted);

            // Throwable is caught, so a failure in JSON parsing, Gson mapping or a notification
            // call only logs its message.
            try {
                if (!TextUtils.isEmpty(decrypted)) {
                    JSONObject jsonObject = new JSONObject(decrypted);
                    String msgid = jsonObject.optString("msgid");
                    // A missing msgtype reads as 0 through optInt, and no case below handles 0.
                    int msgtype = jsonObject.optInt("msgtype");
                    LogUtils.debug("wh###","NotifiyUtils.checkNewOrderTime():" + NotificationUtils2.checkNewOrderTime(msgtype+""));
                    // Type 24 always passes this check. Every other type must be accepted by
                    // NotificationUtils2.checkNewOrderTime, which receives the type as a string;
                    // for example, 20 is checked as "20".
                    if (msgtype == 24 || NotificationUtils2.checkNewOrderTime(msgtype+"")) {
                        String data = jsonObject.optString("data");
                        switch (msgtype) {
                            case 1:
                            case 2://直播优惠券
                            case 101:
                                // These three types go to saveMessage. It stores types 1 and 2,
                                // and shows a notification for 101.
                                saveMessage(context, msgid, msgtype, data);
                                break;
                            case 20://低价
                            case 21://历史低价
                            case 22://必买清单
                            case 23://关注的商品
                            case 24:
                                // data is a JSON object whose lists member is itself JSON text, so
                                // it is parsed twice. Type 21 also gives the raw lists text to
                                // Gson below.
                                String lists = new JSONObject(data).optString("lists");
                                JSONObject listsJson = new JSONObject(lists);
                                if (msgtype == 20) {
                                    String name = listsJson.optString("name");
                                    String price = listsJson.optString("price");
                                    // Type 20 opens BoutiquePriceDetailActivity with the url,
                                    // name, price and img fields from lists. The notification text
                                    // names the platform and the price.
                                    Intent intent = new Intent(context , BoutiquePriceDetailActivity.class);//精品详情
                                    intent.putExtra("urlstr",listsJson.optString("url"));
                                    intent.putExtra("name",name);
                                    intent.putExtra("price",listsJson.optString("price"));
                                    intent.putExtra("pic",listsJson.optString("img"));
                                    NotificationUtils2.showNotification(context,name + "今天在" + listsJson.optString("platform") +"卖的最便宜，只要【" + price + "】！", intent, "深度比价今日上新", msgtype);
                                } else if (msgtype == 21) {
                                    // For type 21 the whole lists object is mapped to a
                                    // CouponModel, which travels as a Parcelable extra.
                                    CouponModel couponModel = AppGlobals.getGson().fromJson(lists,CouponModel.class);
                                    Intent intent = new Intent(context , CouponsDetailActivity.class);//优惠券详情
                                    intent.putExtra("title", "商品情报");
                                    intent.putExtra("CouponModel", (Parcelable) couponModel);
                                    // The saving in the text is history_price minus last_price,
                                    // formatted with wallet_price_formatter. For example, 99 and
                                    // 79 show the formatted value of 20.
                                    NotificationUtils2.showNotification(context,"这个宝贝到手价竟然只要"+couponModel.last_price + "元，比历史最低还低"+ String.format(context.getString(R.string.wallet_price_formatter),couponModel.history_price-couponModel.last_price)+"元！点进来，了解一下！", intent," 今日最低更新啦！", msgtype);
                                } else if (msgtype == 22) {
                                    String name = listsJson.optString("name");
                                    // Type 22 uses lists' name as the activity title, and passes
                                    // its h5, tbttid and image fields as urlstr, id and pic.
                                    Intent intent = new Intent(context , NecessaryBuyListDetailActivity.class);//必买清单详情
                                    intent.putExtra("title",name);
                                    intent.putExtra("urlstr",listsJson.optString("h5"));
                                    intent.putExtra("id",listsJson.optString("tbttid"));
                                    intent.putExtra("pic",listsJson.optString("image"));
                                    NotificationUtils2.showNotification(context, name, intent, " 你的今日必买清单，了解一下！", msgtype);
                                } else if (msgtype == 23) {
                                    // Unlike type 21, type 23 builds the CouponModel from the rs
                                    // member inside lists. The amount in the text comes from
                                    // lists' own price field.
                                    CouponModel couponModel = AppGlobals.getGson().fromJson( listsJson.optString("rs") ,CouponModel.class);
                                    Intent intent = new Intent(context , CouponsDetailActivity.class);//优惠券详情
                                    intent.putExtra("title", "商品情报");
                                    intent.putExtra("CouponModel", (Parcelable) couponModel);
                                    NotificationUtils2.showNotification(context,"这个宝贝比订阅时便宜了" + listsJson.optString("price") + "元，走过路过不要错过！", intent, " 您喜欢的宝贝降价了~", msgtype);
                                }

                                break;
                            default://其他
                                break;
                        }
                    }
                }
            } catch (Throwable ex) {
                // Only the message of the error is logged, not its stack trace.
                LogUtils.log(ex.getLocalizedMessage());
            }
        }
    }


    private void saveMessage(Context context, String msgid, int msgtype, String data) {
        // Stamps the model with the current time and direct 0. Only types 1 and 2 reach the
        // database; nothing else calls this method.
        LiveCouponModel model = new LiveCouponModel();
        model.setMsgid(msgid);
        model.setMsgtype(msgtype);
        model.setCreateTime(System.currentTimeMillis());
        model.setDirect(0);

        if(msgtype == 1){
            // Type 1 stores data parsed into LiveCouponData. Type 2, in the next branch, keeps the
            // raw data text as content instead.
            model.setData(AppGlobals.getGson().fromJson(data, LiveCouponModel.LiveCouponData.class));
            CouponDbHelper.getInstance().save(CouponDbHelper.toInfo(model));
        }else if (msgtype == 2) {
            model.setContent(data);
            CouponDbHelper.getInstance().save(CouponDbHelper.toInfo(model));
        } else if (msgtype == 101) {
            // For type 101 the parsed data goes to showCouponNotification, and CouponDbHelper is
            // not called.
            LiveCouponModel.LiveCouponData datas = AppGlobals.getGson().fromJson(data, LiveCouponModel.LiveCouponData.class);
            model.setData(datas);
            showCouponNotification(context,datas,msgtype);
        }
    }

    /**
     * 显示优惠券
     */
    private void showCouponNotification(Context context, LiveCouponModel.LiveCouponData data,int msgtype) {
        // The amount passed is getOldprice() minus getPrice(); for example, 50 and 35 give 15. The
        // title wraps the item title in middle dots after a fixed prefix.
        NotificationUtils2.showPriceDropNotification(context,data.itemid,
                "订阅的·" +data.getTitle()+ "·",(data.getOldprice() - data.getPrice()),data.url,msgtype);
    }

    //是否是合法消息的判断
    private boolean isValidNotification(Context context, Bundle bundle) {
        // Starts false, so a missing EXTRA, unparseable JSON or an empty nurl all return false.
        boolean isValidMsg = false;

        try {

            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            String url = json.optString("nurl");
            // A missing ntype reads as 0 through optInt, which brings in the channel check below.
            int type = json.optInt("ntype");
            String channel = json.optString("nchannel");
            String adId = json.optString("nadid");
            LogUtils.info(TAG,"verify nurl : " + url + " ; ntype : " + type + " ; nchannel : " + channel);
            if (!TextUtils.isEmpty(url)) {
                // A non-empty nurl makes the message valid unless a rule below overrides it. With
                // ntype 0, nchannel must equal SignUtil.getFirstChannel(). With ntype 1 or 2,
                // nadid must not be empty. For example, ntype 1 with an empty nadid is invalid,
                // while ntype 3 with any nurl is valid.
                isValidMsg = true;
                if(type == 0 && !SignUtil.getFirstChannel().equals(channel)){
                    //渠道不匹配
                    isValidMsg = false;
                }
                if(type==1||type==2){
                    if(TextUtils.isEmpty(adId)){
                        //广告ID不能为空
                        isValidMsg = false;
                    }
                }
            }

        } catch (Exception e) {
            JpushLogger.error(TAG, "Get notify message extra JSON error!");
        }

        return isValidMsg;
    }

    //处理推送的通知消息
    private void openNotification(Context context, Bundle bundle) {
        try {
            String url = null;
            int type = 0;
            String channel = null;
            // Reads the same EXTRA fields that isValidNotification checked when the notification
            // arrived. A missing or non-JSON EXTRA throws here and is only logged.
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            url = json.optString("nurl");
            type = json.optInt("ntype");
            channel = json.optString("nchannel");
            String nadid = json.optString("nadid");
            LogUtils.info(TAG, "nurl : " + url + " ; ntype : " + type + " ; nchannel : " + channel);
            // Nothing opens when nurl is empty or ntype is outside 0 to 2. The channel check is
            // not repeated at open time.
            if (!TextUtils.isEmpty(url)) {
                if (type == 0) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
                    // removes activities above an existing instance of the target.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(viewIntent);
                } else if (type == 1 || type == 2) {
                    // ntype 1 goes to AppUtils.openTaobao only when CouponUtil.isTaobaoInstalled
                    // returns true. ntype 2, or ntype 1 without that app, loads the url in
                    // WebViewActivity titled with the app name.
                    if (CouponUtil.isTaobaoInstalled(context) && type == 1) {
                        AppUtils.openTaobao(context, url);
                    } else {
                        WebViewActivity.launch(context, url, context.getResources().getString(R.string.app_name), true);
                    }
                }
            }
        } catch (Exception e) {
            // This is the same message isValidNotification logs, so a log line alone does not show
            // which step failed.
            JpushLogger.error(TAG, "Get notify message extra JSON error!");
        }

    }
}
