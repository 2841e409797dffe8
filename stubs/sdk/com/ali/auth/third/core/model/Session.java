package com.ali.auth.third.core.model;

/**
 * Stand-in for the Taobao sign-in session, which no registry here serves: the signed-in user's ids,
 * nick and avatar.
 */
public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
    public String userid;

    @Override
    public String toString() {
        return "Session{openId=" + openId + ", nick=" + nick + ", userid=" + userid + "}";
    }
}
