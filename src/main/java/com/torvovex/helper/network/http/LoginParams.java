/*
 * Login request parameters on EncryptCommonParams. They hold phone and captcha, jgRegId, and wx-
 * and tb-prefixed profile values: nicknames, open ids, a tb user id, images and wxsex. All are
 * private strings reached only through getters and setters, and each starts null until its setter
 * is called.
 */
package com.torvovex.helper.network.http;

public class LoginParams extends EncryptCommonParams {
  
    private String phone;            //手机号码
    private String captcha;            //验证码
    private String wxname;//微信昵称
    private String tbname;//淘宝昵称
    /**
     * Its accessor pair is named getWxUid/setWxUid, so a search for wxopenid accessors will not
     * find them.
     */
    private String wxopenid;//微信用户标识
    /**
     * Held apart from wxopenid; the two are set independently and neither setter touches the
     * other.
     */
    private String appwxopenid;//应用宝微信用户
    private String tbopenid;//淘宝用户标识
    /**
     * Unlike the other fields, jgRegId has no trailing comment; its accessors are at the end of
     * the class.
     */
    private String jgRegId;
    private String tbuserid;//淘宝用户标识
    private String wximage;//微信用户图片
    private String tbimage;//淘宝用户图片
    private String wxsex;//微信 性别
    public String getAppwxopenid() {
        return appwxopenid;
    }
    
    public void setAppwxopenid(String appwxopenid) {
        this.appwxopenid = appwxopenid;
    }
    
    public String getTbuserid() {
        return tbuserid;
    }
    
    public void setTbuserid(String tbuserid) {
        this.tbuserid = tbuserid;
    }
    
    public String getWxsex() {
        return wxsex;
    }
    
    public void setWxsex(String wxsex) {
        this.wxsex = wxsex;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getCaptcha() {
        return captcha;
    }
    
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
    
    public String getWximage() {
        return wximage;
    }
    
    public void setWximage(String wximage) {
        this.wximage = wximage;
    }
    
    public String getTbimage() {
        return tbimage;
    }
    
    public void setTbimage(String tbimage) {
        this.tbimage = tbimage;
    }
    
    /**
     * Only constructor; the URI goes to EncryptCommonParams and no field is set here.
     */
    public LoginParams(String uri) {
        super(uri);
    }
    
    public String getWxname() {
        return wxname;
    }
    
    public void setWxname(String wxname) {
        this.wxname = wxname;
    }
    
    public String getTbname() {
        return tbname;
    }
    
    public void setTbname(String tbname) {
        this.tbname = tbname;
    }
    
    /**
     * Reads wxopenid despite the WxUid name.
     */
    public String getWxUid() {
        return wxopenid;
    }
    
    /**
     * Writes wxopenid; the argument name differs from the field it fills.
     */
    public void setWxUid(String wxUid) {
        this.wxopenid = wxUid;
    }
    
    public String getTbopenid() {
        return tbopenid;
    }
    
    public void setTbopenid(String tbopenid) {
        this.tbopenid = tbopenid;
    }
    
    public String getJgRegId() {
        return jgRegId;
    }
    
    public void setJgRegId(String jgRegId) {
        this.jgRegId = jgRegId;
    }
}
