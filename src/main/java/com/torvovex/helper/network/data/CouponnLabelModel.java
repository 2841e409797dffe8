/*
 * Selectable label with a title, a data string and a checked flag that starts false.
 */
package com.torvovex.helper.network.data;

public class CouponnLabelModel {
    //标题
    public String title;
    //是否选中
    public boolean ischeck=false;
    //数据
    public String data;
}
