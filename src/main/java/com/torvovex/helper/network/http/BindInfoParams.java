package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass that collects profile and binding values for one request. It holds
 * accid, jgRegId, regtype, phone and captcha, an unprefixed name, image and sex, parallel wx- and
 * tb-prefixed openid, name, image and sex fields, and appwxopenid and tbuserid. Each field is a
 * private String with a plain getter and setter, and the class sets none of them itself, so each
 * stays null unless the caller sets it. Only the url constructor exists, so the
 * EncryptCommonParams setup of version code, channel and package name runs for every instance.
 */
public class BindInfoParams extends EncryptCommonParams {

    /**
     * wxopenid and tbopenid form one pair. The image, name and sex fields below come in the same
     * wx and tb pairs, and each is set on its own.
     */
    private String wxopenid;
    private String tbopenid;
    private String jgRegId;
    private String accid;
    private String regtype;
    private String name;
    private String image;
    private String wxsex;
    private String tbsex;
    /**
     * sex, name and image have no prefix and are kept apart from both prefixed sets, so setting
     * one does not change the others.
     */
    private String sex;
    private String phone;
    /**
     * captcha is stored next to phone, and nothing in this class checks either value.
     */
    private String captcha;
    private String wximage;
    private String tbimage;
    private String wxname;
    private String tbname;
    private String appwxopenid;
    private String tbuserid;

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

    public String getRegtype() {
        return regtype;
    }

    public void setRegtype(String regtype) {
        this.regtype = regtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWxsex() {
        return wxsex;
    }

    public void setWxsex(String wxsex) {
        this.wxsex = wxsex;
    }

    public String getTbsex() {
        return tbsex;
    }

    public void setTbsex(String tbsex) {
        this.tbsex = tbsex;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public BindInfoParams(String url) {
        super(url);
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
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

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }


}
