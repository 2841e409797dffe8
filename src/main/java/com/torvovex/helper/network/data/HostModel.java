/*
 * Serializable config with an open flag and a list of app name and package pairs.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;
import java.util.List;

public class HostModel implements Serializable {

    public int open;
    public List<ApkBean> apklist;

    /**
     * ApkBean is a non-static inner class, so each instance keeps a reference to its enclosing
     * HostModel.
     */
    public class ApkBean implements Serializable {
        public String appname;
        public String pkg;

    }
}
