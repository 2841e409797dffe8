/*
 * Serializable price trend for a product: title, current and lowest price, picture, link and a
 * list of dated price points.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;
import java.util.List;

public class GoodPriceModel implements Serializable {

    public String title;
    public float currentPrice;
    public float lowerPrice;

    public float getLowerPrice() {
        return lowerPrice;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public String pic;
    public String url;
    public List<HisPrice> history;

    public static class HisPrice implements Serializable {
        /**
         * time : 1530287382
         * money : 19.92
         */

        private long time;
        private float money;

        // 接口返回秒，转换为毫秒
        public long getTime() {
            // For example, 1530287382 seconds becomes 1530287382000 milliseconds.
            return time * 1000;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        /**
         * The cast drops the fraction, so 19.92 is returned as 19.
         */
        public int getMoney() {
            return (int) money;
        }
    }
}
