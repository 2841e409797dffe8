/*
 * Turns a raw response body into an instance of the requested response class. parse checks
 * resultClass against a fixed set of response types. For those types it runs the body through
 * RsaUtil.decryptByPublicKey with a built-in key string; for any other type the text is left as it
 * is. The resulting text then goes to the shared Gson and is mapped onto resultClass, not
 * resultType, so generic type arguments play no part.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.util.AppGlobals;
import com.common.cliplib.util.RsaUtil;
import com.torvovex.helper.utils.LogUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonRespParser implements ResponseParser {
    
    /**
     * Left empty, so no status or header check happens before parse.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        
    }
    
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        LogUtils.debug("resultClass:" + resultClass + "---parse result before: " + result);
        // 加密接口的响应需先解密
        if (resultClass == AdResponse.class || resultClass == EncryptCommonResponse.class || resultClass == ShpRangResponse.class || resultClass == PlatformResponse.class || resultClass == ShpArticleResponse.class || resultClass == DaysGoodShopResponse.class || resultClass == RedPackStateResponse.class || resultClass == GetSubPriceStateResponse.class || resultClass == HisPriceResponse.class || resultClass == BuyArticleResponse.class || resultClass == CouponHistoryRes.class || resultClass == ListCollectRes.class || resultClass == SubscribeGoodsRes.class || resultClass == CouponsCatResponse.class || resultClass == BuyArticleLogResponse.class || resultClass == CouponLabelResponse.class || resultClass == LoginRes.class || resultClass == CommonRes.class || resultClass == CouponSelectResponse.class || resultClass == CategroryResponse.class || resultClass == QrCodeRes.class || resultClass == ArticleStatusResponse.class || resultClass == GainHistoryRes.class || resultClass == BannerResponse.class || resultClass == CustomerRes.class) {
            // The match is by exact class identity, so a subclass of a listed type is decrypted
            // only if it is listed itself; a new encrypted response class has to be added to the
            // condition above. This key literal is separate from the field in
            // EncryptCommonParamsBuilder, so setKey there does not affect decryption.
            result = RsaUtil.decryptByPublicKey(result,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcMKxkfRQFOu4VlCaoFjpmkp9SwEwCpGwPUhvLKdYmgVyTd2PkEYz7L3Tos2ILOKTNToLVWg2hAk8Xj2p6moTP59IDsrty1ujwfXti/ZuuiC/GwkwueyqhPdLenxOWhiq5fQayPL85R7ht0LyvFY3z69hJnKx/MbDt4UR8EFzWgwIDAQAB");
        }
        LogUtils.debug("resultClass:" + resultClass + "---parse result after: " + result);
        // Any exception from decryption or from Gson propagates out of parse, which declares
        // Throwable.
        return AppGlobals.getGson().fromJson(result, resultClass);
    }
}
