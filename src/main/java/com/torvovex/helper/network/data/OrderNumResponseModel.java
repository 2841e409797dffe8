/*
 * Serializable pair of record counts for the two red-packet lists.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

/**
 * 提现相关的信息
 */

public class OrderNumResponseModel implements Serializable {

    public int rebeatNum;//返利红包的总记录条数
    public int withdrawNum;//提现红包的总记录条数

}
