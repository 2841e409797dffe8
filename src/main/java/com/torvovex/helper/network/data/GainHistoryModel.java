/*
 * Price and rebate summary for one product. Its fields are public and also have getters and
 * setters, so code may use either form.
 */
package com.torvovex.helper.network.data;

public class GainHistoryModel {
    public float last_price;
    public float rebate_price;
    /**
     * 商城类型
     */
    public int m;
    public float history_price;


    /**
     * 获取最佳折扣
     */
    public float getLast_price() {
        return last_price;
    }
    public void setLast_price(float last_price) {
        this.last_price = last_price;
    }

    public float getRebate_price() {
        return rebate_price;
    }
    public void setRebate_price(float rebate_price) {
        this.rebate_price = rebate_price;
    }

    /**
     * 历史最低返利
     */
    public float getHistory_price() {
        return history_price;
    }
    public void setHistory_price(float history_price) {
        this.history_price = history_price;
    }

    public int getM() {
        return m;
    }
    public void setM(int m) {
        this.m = m;
    }
}
