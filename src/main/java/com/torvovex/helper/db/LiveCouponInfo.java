/*
 * One stored live coupon message, mapped by xUtils to the live_coupon_info table. It holds the
 * message id and type, the creation time, a text payload and a direct value. The id column is the
 * table key and has no accessor here.
 */
package com.torvovex.helper.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 实时优惠消息的存储记录
 */
@Table(name = "live_coupon_info")
public class LiveCouponInfo {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "msg_id")
    private String msgId;
    @Column(name = "msg_type")
    private int msgType;
    @Column(name = "create_time")
    private long createTime;
    /**
     * This is a single String column, so any structured payload has to be turned into text before
     * it is stored.
     */
    @Column(name = "data")
    private String data;
    @Column(name = "direct")
    private int direct;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }
}
