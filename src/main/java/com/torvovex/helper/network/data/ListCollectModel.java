/*
 * Collected-list entry whose only constructor fills all five fields, including tbttid.
 */
package com.torvovex.helper.network.data;

public class ListCollectModel {

    public int id;
    public String image;
    public String name;
    public String h5;
    public String tbttid;

    public ListCollectModel(int id, String image, String name, String h5, String tbttid) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.h5 = h5;
        this.tbttid = tbttid;
    }
}
