package com.torvovex.helper.network.http;

import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

/**
 * Base for requests carrying uid, channel, timestamp, version code and package name along with
 * their own fields.
 */
public class EncryptCommonParams extends RequestParams {
    private String uid;
    private String channel;
    /**
     * The key constructor overwrites this, and the other constructors keep it.
     */
    private String key="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcMKxkfRQFOu4VlCaoFjpmkp9SwEwCpGwPUhvLKdYmgVyTd2PkEYz7L3Tos2ILOKTNToLVWg2hAk8Xj2p6moTP59IDsrty1ujwfXti/ZuuiC/GwkwueyqhPdLenxOWhiq5fQayPL85R7ht0LyvFY3z69hJnKx/MbDt4UR8EFzWgwIDAQAB";
    /**
     * Set once at creation, so a reused instance keeps its original time.
     */
    private long timestamp = System.currentTimeMillis();
    private String action;
    private String uuid;
    /**
     * Filled from AppUtils in the constructor, so it is not left at 0.
     */
    private int vc ;
    private String pkg;


    /**
     * Field initializers run after super() returns and before this body, so key and timestamp are
     * already set here.
     */
    public EncryptCommonParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
        // Needs AppGlobals.getContext() to return a context. Calling getPackageName on null throws
        // NullPointerException.
        vc = AppUtils.getVersionCode(AppGlobals.getContext());
        // Starts from AppConfig, and setChannel can overwrite it later.
        channel = AppConfig.getChannel();
        pkg = AppGlobals.getContext().getPackageName();
    }

    public EncryptCommonParams(String url) {
        // Uses EncryptCommonParamsBuilder with its default key.
        this(url, new EncryptCommonParamsBuilder(), null, null);

    }

    public EncryptCommonParams(String url,String key) {
        this(url, new EncryptCommonParamsBuilder(key), null, null);
        // Runs after the chained constructor, so the given key replaces the initializer value of key.
        this.key = key;
    }

    public void setAction(String action){
        this.action = action;
    }

    /**
     * Writes the same value into uid and uuid, so the two always match after this call.
     */
    public void setUid(String uid){
        this.uid = uid;
        this.uuid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
