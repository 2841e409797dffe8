package com.torvovex.helper.network.data;

/**
 * 广告
 */
public class AdModel {
    private String image;

    public String getImage() {
        return image;
    }
}
