// Stand-in for the Weibo SDK's Oauth2AccessToken: a token, its user, refresh token and expiry.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private String refreshToken = "";
    private String phoneNum = "";
    private long expiresTime;

    /**
     * A null bundle throws here, where the SDK returns null.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.token = values.getString("access_token", "");
        t.uid = values.getString("uid", "");
        t.refreshToken = values.getString("refresh_token", "");
        t.phoneNum = values.getString("phone_num", "");
        t.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
