package com.common.cliplib.network.http;

/**
 * 根据输入查询精选商品的返回
 */
public class GetBoutiqueGoodRes {
    private boolean state;
    private DataBean data;

    public boolean getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String platform;
        private String price;
        private String url;
        private String img;

        public String getName() {
            return name;
        }

        public String getPlatform() {
            return platform;
        }

        public String getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }
}
