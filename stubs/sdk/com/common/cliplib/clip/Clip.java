package com.common.cliplib.clip;

import com.common.cliplib.AbstractClip;

/**
 * Stand-in for the clip that the maker's server hands out at run time, which no registry here serves:
 * it gives the stand-in backend's coupon address (on the clip server's placeholder host, which a
 * setting points at this machine) and a public key of its own, whose private key the stand-in backend
 * holds (stubs/backend/stubs/backend/ClipCoupons.java).
 */
public class Clip extends AbstractClip {
    private static final String API_URL = "http://open.clipserver.example/api.php/index/Index/getCoupon";
    private static final String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDClkZVUXEb6FZwlHlnT/4MpMwl5bsa8MfyHKgTJNYy5rCFuJW/TzfCcSHSWv39sgTVbHHM8pzIQk6aKJeaFMNME5MGboNJVLeBM6lx2SD6HxcwO9PbWBX+wwmiA79NDNsptb0bzjnY2TunXpNb91tgtbRc+DUbp4Qsmd7BmULg6wIDAQAB";

    @Override
    public byte[] getBytesApiUrl() {
        return API_URL.getBytes();
    }

    @Override
    public byte[] getBackUpBytes() {
        return API_URL.getBytes();
    }

    @Override
    public String getPubKey() {
        return PUB_KEY;
    }
}
