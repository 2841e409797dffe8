/*
 * Serializable platform entry with a name, a link, an icon, an image and a package name.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

public class ScPlatformMode  implements Serializable{
    public String name;
    public String url;
    public String icon;
    public String image;
    public String pkg;//平台包名
}
