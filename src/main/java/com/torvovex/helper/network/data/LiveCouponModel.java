package com.torvovex.helper.network.data;

import android.support.v4.util.Pair;

import com.torvovex.helper.network.http.AiFindCommandResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 实时优惠消息：msgtype 0/2为文字，1为降价商品，201优惠券，202攻略，203口令
 */
public class LiveCouponModel implements Serializable {
    private String msgid;
    private int msgtype;
    private long createTime;
    private int direct;
    private String content;
    private LiveCouponData data;
    public int contentType;
    public Pair<Integer, String> keywordPair;
    public List<CouponModel> coupons;
    public StrategyModel strategy;
    public AiFindCommandResponse.CommandModel command;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LiveCouponData getData() {
        return data;
    }

    public void setData(LiveCouponData data) {
        this.data = data;
    }

    public static class LiveCouponData implements Serializable {
        public String itemid;
        public String url;
        private String title;
        private float oldprice;
        private float price;

        public String getTitle() {
            return title;
        }

        public float getOldprice() {
            return oldprice;
        }

        public float getPrice() {
            return price;
        }
    }
}
