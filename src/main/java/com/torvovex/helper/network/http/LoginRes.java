/*
 * Login response that JsonRespParser decrypts, since LoginRes is listed there by exact class,
 * before Gson fills these private fields. They hold general, wx- and tb-prefixed profile strings,
 * a long timestamp, accid, regtype and an int exception_state. Each field has a plain getter and
 * setter, and none of them converts or checks its value.
 */
package com.torvovex.helper.network.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class LoginRes extends EncryptCommonResponse {
    /**
     * name, image and sex are unprefixed values held apart from their wx and tb counterparts;
     * getName, getImage and getSex read only these.
     */
    private String name;
    private String sex;
    /**
     * sex, tbsex and wxsex are three independent strings; setting one leaves the others unchanged.
     */
    private String tbsex;
    private String wxsex;
    private String image;//头像
    private String wximage;//微信头像
    private String tbimage;//淘宝头像
    private String phone;            //手机号码
    private String wxname;//微信昵称
    private String tbname;//淘宝昵称
    /**
     * Reached through getWxUid/setWxUid, not accessors named after the field.
     */
    private String wxopenid;//微信用户标识
    private String appwxopenid;//应用宝微信用户
    private String tbopenid;//淘宝用户标识
    /**
     * Held as long, so a value past the int range such as 3,000,000,000 still fits; it stays 0
     * when the body omits it.
     */
    private long timestamp;//时间戳
    /**
     * The only user id in this class; it arrives as a string and is never derived from the other
     * fields.
     */
    private String accid;//用户id
    private String tbuserid;//淘宝用户标识
    private String regtype;//注册类型
    /**
     * Primitive int, so it reads 0 when the JSON omits it and 0 cannot be told apart from an
     * absent value.
     */
    private int exception_state;
    public int getException_state() {
        return exception_state;
    }
    
    public void setException_state(int exception_state) {
        this.exception_state = exception_state;
    }
    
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
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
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
    
    public String getImage() {
        return image;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getTbopenid() {
        return tbopenid;
    }
    
    public void setTbopenid(String tbopenid) {
        this.tbopenid = tbopenid;
    }
    
    /**
     * Returns the wxopenid field.
     */
    public String getWxUid() {
        return wxopenid;
    }
    
    /**
     * Writes the wxopenid field.
     */
    public void setWxUid(String wxUid) {
        this.wxopenid = wxUid;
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
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public String getAccid() {
        return accid;
    }
    
    public void setAccid(String accid) {
        this.accid = accid;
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
    
    public String getRegtype() {
        return regtype;
    }
    
    public void setRegtype(String regtype) {
        this.regtype = regtype;
    }
}
