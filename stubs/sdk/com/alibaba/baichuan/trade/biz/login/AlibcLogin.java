package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

/**
 * Stand-in for Baichuan's Taobao sign-in, which no registry here serves. Sign-in is not rebuilt:
 * nobody is signed in, a sign-in fails, there is no session, and signing out succeeds.
 */
public class AlibcLogin {
    public static final int NOT_SIGNED_IN = 10003;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return null;
    }

    public void showLogin(AlibcLoginCallback callback) {
        // Fails before returning and shows no page, unlike Baichuan, which opens Taobao's sign-in.
        callback.onFailure(NOT_SIGNED_IN, "Taobao sign-in is not available");
    }

    public void logout(AlibcLoginCallback callback) {
        callback.onSuccess(0);
    }
}
