/*
 * Acts as an xUtils ParamsBuilder that replaces a request's parameters with one encrypted body.
 * buildParams drops any "key" parameter and serializes the rest to JSON. It encrypts that text
 * with the current key through RsaUtil.encryptByPublicKey, clears the parameters and sets a
 * form-style body holding the URL-encoded ciphertext. The key is shared mutable state: the
 * constructors and setKey change it, and each buildParams call reads whatever value it holds at
 * that moment.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.util.ClipLog;
import com.common.cliplib.util.NetWork;
import com.common.cliplib.util.RsaUtil;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

/**
 * 加密通用参数
 */

public class EncryptCommonParamsBuilder implements ParamsBuilder {

    /**
     * Built-in key string, used unless the one-argument constructor or setKey replaces it.
     */
    private String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcMKxkfRQFOu4VlCaoFjpmkp9SwEwCpGwPUhvLKdYmgVyTd2PkEYz7L" +
            "3Tos2ILOKTNToLVWg2hAk8Xj2p6moTP59IDsrty1ujwfXti/ZuuiC/GwkwueyqhPdLenxOWhiq5fQayPL85R7ht0LyvFY3z69hJnKx/MbDt4UR8EFzWgwIDAQAB";

    public EncryptCommonParamsBuilder() {
        key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcMKxkfRQFOu4VlCaoFjpmkp9SwEwCpGwPUhvLKdYmgVyTd2PkEYz7L" +
                "3Tos2ILOKTNToLVWg2hAk8Xj2p6moTP59IDsrty1ujwfXti/ZuuiC/GwkwueyqhPdLenxOWhiq5fQayPL85R7ht0LyvFY3z69hJnKx/MbDt4UR8EFzWgwIDAQAB";
    }

    public EncryptCommonParamsBuilder(String key) {
        this.key = key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
    

    @Override
    public String buildUri(RequestParams entity, HttpRequest httpRequest) {
        return httpRequest.host();
    }

    /**
     * No cache key is produced here.
     */
    @Override
    public String buildCacheKey(RequestParams requestParams, String[] cacheKeys) {
        return null;
    }

    /**
     * No custom socket factory is supplied.
     */
    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }

    @Override
    public void buildParams(RequestParams params) {

        // Removed before serializing, so a "key" parameter never enters the encrypted payload.
        params.removeParameter("key");
        String requestParams = params.toJSONString();

        ClipLog.debug("aaaaaarequestParams", requestParams);

        // Encrypts the whole JSON string in one call; the ciphertext is URL-encoded further down.
        String data = RsaUtil.encryptByPublicKey(requestParams, key);//加密

        // Cleared only after the JSON has been taken, so the plain fields leave the request while
        // their encrypted copy remains in data.
        params.clearParams();


        ClipLog.debug("aaaaaa" + "data" + "=" + NetWork.encode(data) + "&" + "from" + "=" + "huang");
        // The body is exactly data=<encoded ciphertext>&from=<fixed value>, with the ciphertext
        // passed through NetWork.encode.
        params.setBodyContent("data" + "=" + NetWork.encode(data) + "&" + "from" + "=" + "huang");
    }


    /**
     * Left empty, so no signature is added.
     */
    @Override
    public void buildSign(RequestParams entity, String[] signs) {
    }
}
