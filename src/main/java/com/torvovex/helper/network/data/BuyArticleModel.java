/*
 * Serializable article record holding display text, paging info, two red-packet flags and its
 * product list in item.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuyArticleModel implements Serializable {
    public String id;
    public String name;
    public String description;
    public String piclist;
    public String viewnum;
    public String favourcount;
    public String bizsourcename;
    public String showdate;
    public String url;
    public int area;
    public int page;
    /**
     * Both red-packet flags start false.
     */
    public boolean shareRedPakage=false;
    public boolean schemeRedPakage=false;

    /**
     * item starts as an empty ArrayList rather than null, and its elements are themselves
     * Serializable.
     */
    public List<BuyArticleItemModel> item = new ArrayList<>();

    @Override
    public String toString() {
        // Only the text fields are printed; area, page, the flags and item are left out.
        return "BuyArticleModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", piclist=" + piclist +
                ", viewnum=" + viewnum +
                ", favourcount=" + favourcount +
                ", bizsourcename=" + bizsourcename +
                ", showdate=" + showdate +
                ", url=" + url +
                '}';
    }
}
