/*
 * Serializable strategy article that exposes its picture and title through fallback getters.
 */
package com.torvovex.helper.network.data;

import android.text.TextUtils;

import java.io.Serializable;

public class StrategyModel implements Serializable {



    public String url;
    private String name;
    private String title;
    public String description;
    private String piclist;
    private String image1;

    public String getPic() {
        // image1 wins unless it is null or empty; then piclist is returned, even if it is empty
        // too.
        return TextUtils.isEmpty(image1) ? piclist : image1;
    }
    public String getTitle() {
        // title wins unless it is null or empty; then name is returned.
        return TextUtils.isEmpty(title) ? name : title;
    }

}
