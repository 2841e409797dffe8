package com.common.cliplib;

/**
 * 服务端下发的clip：提供查券接口地址、备用地址和加密请求用的公钥，由ClipLoader加载
 */
public abstract class AbstractClip {

    /**
     * 查券接口地址
     */
    public abstract byte[] getBytesApiUrl();

    /**
     * 备用查券地址，请求出错后使用
     */
    public abstract byte[] getBackUpBytes();

    /**
     * 加密请求参数的公钥
     */
    public abstract String getPubKey();
}
