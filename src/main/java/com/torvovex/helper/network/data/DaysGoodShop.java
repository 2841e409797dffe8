/*
 * Serializable shop entry with a name, a link and three image strings.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

public class DaysGoodShop implements Serializable {

    public String name;
    public String img1;
    public String img2;
    public String img3;
    public String url;
}
