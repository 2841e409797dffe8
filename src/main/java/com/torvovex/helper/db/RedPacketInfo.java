/*
 * Maps one row of the red_coupon_info table: an id column plus four int columns that
 * CouponDbHelper.findRedPacket matches all together. The string constants are the column names,
 * shared by the annotations here and by the query code.
 */
package com.torvovex.helper.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "red_coupon_info")
public class RedPacketInfo implements Serializable {
    /**
     * Used by both the column annotations and the where clauses in CouponDbHelper, so changing one
     * changes both.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String PAGE_NUM = "page_num";
    public static final String NUM = "num";
    public static final String TYPE_NAME = "type_name";

    @Column(name = ID, isId = true)
    private int id;
    //类型
    @Column(name = TYPE)
    private int type;
    @Column(name = TYPE_NAME)
    private int type_name;
    //分页码
    @Column(name = PAGE_NUM)
    private int page_num = 0;
    @Column(name = NUM)
    private int num;

    public RedPacketInfo() {
    }

    /**
     * Argument order (type, page_num, num, type_name) differs from the field order, and every
     * argument is an int, so a swap still compiles.
     */
    public RedPacketInfo(int type, int page_num, int num, int type_name) {
        this.type = type;
        this.page_num = page_num;
        this.num = num;
        this.type_name = type_name;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType_name() {
        return type_name;
    }

    public void setType_name(int type_name) {
        this.type_name = type_name;
    }


}
