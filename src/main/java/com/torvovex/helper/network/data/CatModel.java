/*
 * Serializable category with an id and a name, both kept as strings.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

/**
 * 分类实体
 */
public class CatModel implements Serializable {
    //分类id
    public String catID;
    //分类名称
    public String catName;

    @Override
    public String toString() {
        // Prints both fields for logging.
        return "AdModel{" +
                "CatID='" + catID + '\'' +
                ", CatName='" + catName + '\'' +
                '}';
    }

}
