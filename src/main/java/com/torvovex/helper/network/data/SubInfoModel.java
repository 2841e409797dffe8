/*
 * Serializable product snapshot with picture, current and old price, title, link and a long
 * timestamp.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

public class SubInfoModel implements Serializable {
    public String pic;
    public float price;
    public float oldprice;
    public String title;
    public String url;
    public long timestamp;
}
