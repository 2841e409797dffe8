/*
 * Serializable article summary with id, name, description, pictures, date, source name and link.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

public class ShpArticleMode implements Serializable {
    public String id;
    public String name;
    public String description;
    public String piclist;
    public String showdate;
    public String bizsourcename;
    public String url;
}
