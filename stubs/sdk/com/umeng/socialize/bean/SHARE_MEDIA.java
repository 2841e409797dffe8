package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share platforms, which no registry here serves; each platform names the
 * client app that takes its shares and the word the share board shows for it.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "朋友圈"),
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间");

    final String clientPackage;
    final String showWord;

    SHARE_MEDIA(String clientPackage, String showWord) {
        this.clientPackage = clientPackage;
        this.showWord = showWord;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public String getShowWord() {
        return showWord;
    }
}
