/*
 * Describes which coupon list to show: a required type plus optional category, act, label and
 * dstate.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

public class CouponListModel implements Serializable {
    /**
     * dstate defaults to 1 and is changed only by the three-int constructor or setDstate.
     */
    private int dstate = 1;
    private int cat;
    private int type;
    private String act;
    private String tabName;
    /**
     * label defaults to the empty string and is set only by the (type, act, label) constructor or
     * direct assignment.
     */
    public String label = "";
    /**
     * Constructors set only the fields they take: cat stays 0, act and tabName stay null.
     */
    public CouponListModel(int type) {
        this.type = type;
    }

    public CouponListModel(int type, int cat) {
        this.type = type;
        this.cat = cat;
    }

    /**
     * (int, String) and (int, String, String) differ only by label; (int, String, int) adds a
     * category.
     */
    public CouponListModel(int type, String act) {
        this.type = type;
        this.act = act;
    }

    public CouponListModel(int type, int cat, int dstate) {
        this.type = type;
        this.cat = cat;
        this.dstate = dstate;
    }

    public CouponListModel(int type, String act, int cat) {
        this.type = type;
        this.act = act;
        this.cat = cat;
    }

    public CouponListModel(int type, String act, String label) {
        this.type = type;
        this.act = act;
        this.label = label;
    }

    public int getDstate() {
        return dstate;
    }

    public void setDstate(int dstate) {
        this.dstate = dstate;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    /**
     * tabName has no constructor parameter and is set only through setTabName.
     */
    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
