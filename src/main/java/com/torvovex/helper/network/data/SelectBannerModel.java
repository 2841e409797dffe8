/*
 * Banner entry with an image, a title and a label string.
 */
package com.torvovex.helper.network.data;

public class SelectBannerModel {

    public String img;
    public String title;
    public String label;
}
