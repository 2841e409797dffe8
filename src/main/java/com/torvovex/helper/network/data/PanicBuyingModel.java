package com.torvovex.helper.network.data;

/**
 * 抢购商品，starttime为开始时间（毫秒），select为列表中是否选中
 */
public class PanicBuyingModel {
    private int id;
    private String title;
    private String image;
    private String content;
    private long starttime;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public long getStarttime() {
        return starttime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
