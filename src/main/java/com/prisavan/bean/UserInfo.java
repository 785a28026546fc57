/*
 * Logged-in user model; every field starts as an empty string, so a default instance carries no
 * null fields.
 */
package com.prisavan.bean;

/**
 * 登录用户
 */
public class UserInfo {
    private String uid = "";
    private String sessionid = "";
    private String username = "";
    private String nickname = "";

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }
}
