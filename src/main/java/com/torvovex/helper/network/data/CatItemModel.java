package com.torvovex.helper.network.data;

/**
 * 分类实体
 */
public class CatItemModel {
    //分类id
    public String catID;
    //分类名称
    public String catName;
}
